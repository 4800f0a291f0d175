/*
 * Shows a question's answer statistics as three values: the statistics' right value, the user's
 * checked options and a rate. initView colors the values from Theme resources. loadTheme replaces
 * the background gradient and all text colors with ThemeModel's exercise palette. bindData fills
 * the texts and recolors the checked-options field for each question.
 */
package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet

import com.pririlor.zhidian.R
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeModel
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils

import kotlinx.android.synthetic.main.view_do_exercise_statistics.view.*

class QStatisticsView : QWidget {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_statistics
    }

    override fun initView() {
        tv_right.setTextColor(Theme.instance().color(R.color.exercise_right))
        tv_error.setTextColor(Theme.instance().color(R.color.exercise_error))
        tv_rate.setTextColor(Theme.instance().color(R.color.active))
    }

    override fun loadTheme() {
        val bg = intArrayOf(ThemeModel.instance().exerciseColors.optionBack, ThemeModel.instance().exerciseColors.background)
        linear_parent.background = ThemeShapeUtils.getGradientRoundTD(context, 5, bg)

        tv_right.setTextColor(ThemeModel.instance().exerciseColors.right)
        tv_error.setTextColor(ThemeModel.instance().exerciseColors.error)
        tv_rate.setTextColor(ThemeModel.instance().exerciseColors.rightRate)

        tv_rate_label.setTextColor(ThemeModel.instance().exerciseColors.common999)
        tv_right_label.setTextColor(ThemeModel.instance().exerciseColors.common999)
        tv_error_label.setTextColor(ThemeModel.instance().exerciseColors.common999)
    }

    override fun bindListener() {
    }
    override fun doBusiness() {}
    fun bindData(question: TQuestion) {
        // Returns without changes when statistics is null, so texts from an earlier bind stay on
        // screen.
        val statistics = question.statistics ?: return

        tv_right.text = statistics.right
        tv_error.text = question.checkOptionsTR
        // The checked-options field takes the right color when the answer is right and the error
        // color otherwise, overriding the color set in loadTheme.
        if (question.isRight) {
            tv_error.setTextColor(ThemeModel.instance().exerciseColors.right)
        } else {
            tv_error.setTextColor(ThemeModel.instance().exerciseColors.error)
        }

        // A null or empty rate shows a dash rather than a blank field.
        if (statistics.rate.isNullOrEmpty()) {
            tv_rate.text = "-"
        } else {
            tv_rate.text = statistics.rate
        }
    }
}
