/*
 * Shows the cover of the current exercise session and leads into the session itself. initData
 * reads the session config from the pool entry "l.questions.current" before onConstructUnitData
 * writes its body title and cover texts into the title bar and labels. The start button forwards
 * to DoExercisesActivity and then goes backward from this page.
 */
package com.pririlor.zhidian.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.units.do_exercises.model.TPConfig
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_exercise_cover.*

/**
 * The notice page of a session (config.cover, from "l.questions.current"); start opens the
 * session in its place.
 */
class ExerciseCoverActivity : BaseActivity() {
    private var config = TPConfig()

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exercise_cover

    override fun initData(extras: Bundle?) {
        // A missing or unparsable entry falls back to an empty TPConfig, so config is never null
        // and the null-safe reads later just set null texts.
        config = JsonUtil.toJSONObject(Pdu.dp.get("l.questions.current"), TPConfig::class.java) ?: TPConfig()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The start button is drawn as a shape filled with the theme's primary colour.
        btn_start.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_start.setOnClickListener {
            // Forwarding comes before going backward, so the session page is opened before the
            // cover goes away.
            routeHelper.forward(DoExercisesActivity::class.java)
            routeHelper.backward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The title comes from the body part of the config and the three labels from its cover
        // part; either part may be null.
        titleBar.centerTextView.text = config.body?.title
        tv_title.text = config.cover?.title
        tv_des.text = config.cover?.des
        tv_mem.text = config.cover?.mem
    }

    override fun reload(options: String?) {
    }
}
