/*
 * Shows the header strip above a question: a title, the question's type name, and its position as
 * "index/total" inside the group that contains it, with the index digits in the primary color.
 * loadTheme sets the strip's colors and bindData fills the text.
 */
package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet

import com.pririlor.zhidian.R
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.units.do_exercises.model.TQuestionGroup
import com.pririlor.zhidian.utils.StringUtils
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeModel

import kotlinx.android.synthetic.main.view_do_exercise_base_info.view.*

class QBaseInfoView : QWidget {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_base_info
    }

    override fun initView() {
    }

    override fun loadTheme() {
        linear_parent.setBackgroundColor(ThemeModel.instance().exerciseColors.commonF6)
        tv_base_title.setTextColor(ThemeModel.instance().exerciseColors.common666)
        tv_base_question_type.setTextColor(ThemeModel.instance().exerciseColors.common666)
        tv_base_progress.setTextColor(ThemeModel.instance().exerciseColors.common666)
    }

    override fun bindListener() {
    }

    override fun doBusiness() {
    }

    fun bindData(title: String, question: TQuestion, groups: List<TQuestionGroup>) {
        tv_base_title.text = title
        tv_base_question_type.text = question.getTypeName()
        // If no group contains the question, these defaults produce "1/0".
        var qIdx = 1
        var qSum = 0
        // Every group is scanned without stopping, so when several contain the question the last
        // one decides index and total.
        groups.forEach {

            if (it.questions.contains(question)) {
                qIdx = it.questions.indexOf(question) + 1
                qSum = it.questions.size
            }
        }
        // The colored span runs from 0 to the length of the index digits; for "12/30" that is 0 to
        // 2, covering just "12".
        tv_base_progress.text = StringUtils.changeColor("${qIdx}/${qSum}", 0, qIdx.toString().length, Theme.instance().color(R.color.primary))
    }
}
