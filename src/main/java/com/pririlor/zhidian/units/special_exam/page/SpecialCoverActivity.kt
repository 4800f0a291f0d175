/*
 * Shows one special exam from SpecialCoverViewModel and decides what its main button does.
 * initData creates the view model and sets the exam id from the intent. onResume constructs again
 * each time the page comes back, so the time checks use the current clock. onConstructUnitData
 * fills the texts, the reminder toggle kept by ExamAlarmHelper, and the start button, whose click
 * hands a map to ApiHelper.toExercise.
 */
package com.pririlor.zhidian.units.special_exam.page

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.special_exam.Special_exam
import com.pririlor.zhidian.units.special_exam.viewmodel.ExamAlarmHelper
import com.pririlor.zhidian.units.special_exam.viewmodel.SpecialCoverViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.StringUtils
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_special_cover.*

/**
 * The cover of a special exam (extra id): its window, length and the user's result and ranking,
 * a reminder before it opens, and the exam itself while it is open ({type: "special", no: its
 * question volume, item_no: the exam id}), or its analysis once handed in.
 */
class SpecialCoverActivity : BaseActivity() {
    private lateinit var viewModel: SpecialCoverViewModel

    override fun unitInstance(): BaseUnit = Special_exam()

    override fun bindLayout(): Int = R.layout.activity_special_cover

    override fun initData(extras: Bundle?) {
        viewModel = SpecialCoverViewModel()
        // The id comes only from the intent extra named id.
        viewModel.id = intent.getStringExtra("id")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        btn_start.setShapeSolidColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorDisableColor(Theme.instance().color(R.color.disable)).setUseShape()
        btn_alarm.setTextColor(Theme.instance().color(R.color.primary))
        btn_rank.setTextColor(Theme.instance().color(R.color.primary))
    }

    override fun doBusiness() {
    }

    override fun onResume() {
        super.onResume()
        // Built again on every resume, for example when coming back from the exam, so the status,
        // the button and the time checks are up to date.
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        val exam = viewModel.exam
        // Without an exam, the page shows an alert, steps back and skips everything below.
        if (exam == null) {
            Alert.open("考试不存在")
            routeHelper.backward()
            return
        }
        tv_name.text = exam.name
        tv_des.text = exam.des
        tv_time.text = "考试时间：" + StringUtils.conversionTime(exam.start_time * 1000, "yyyy-MM-dd HH:mm") +
            " ~ " + StringUtils.conversionTime(exam.end_time * 1000, "yyyy-MM-dd HH:mm")
        tv_info.text = "时长：${exam.time}分钟    题量：${exam.number}    总分：${exam.score}"
        // The record text is always filled, but it is shown only for status 1.
        tv_record.visibility = if (exam.status == 1) View.VISIBLE else View.GONE
        tv_record.text = "我的成绩：${exam.user_score}分    排名：${exam.ranking}"
        btn_rank.setOnClickListener { Pdu.cmd.run(context, "openUnit://webview?url=" + viewModel.rankUrl) }

        // Kept in seconds to match start_time and end_time.
        val now = System.currentTimeMillis() / 1000
        // Offered only before the start: with start 1000, now 999 shows the button and now 1000
        // hides it.
        btn_alarm.visibility = if (now < exam.start_time) View.VISIBLE else View.GONE
        btn_alarm.text = if (ExamAlarmHelper.getInstance().isCheck(exam.id)) "取消提醒" else "开考提醒"
        btn_alarm.setOnClickListener {
            // The toggle adds or deletes by exam id. The label is then read back from isCheck
            // rather than flipped, so it matches the stored state.
            if (ExamAlarmHelper.getInstance().isCheck(exam.id)) ExamAlarmHelper.getInstance().delete(exam.id)
            else ExamAlarmHelper.getInstance().add(exam.id)
            btn_alarm.text = if (ExamAlarmHelper.getInstance().isCheck(exam.id)) "取消提醒" else "开考提醒"
        }

        // An exam counts as done when it is handed in with no make-up open; an open make-up lets
        // it be taken again within its window.
        val done = exam.status == 1 && !exam.bukao
        // The range is inclusive: with start 100 and end 200, both now 100 and now 200 enable the
        // button. A done exam is enabled at any time.
        btn_start.isEnabled = done || now in exam.start_time..exam.end_time
        // Order matters. done comes first, and the window checks come before bukao, so a make-up
        // outside the window still shows not-started or ended.
        btn_start.text = when {
            done -> "查看解析"
            now < exam.start_time -> "未开始"
            now > exam.end_time -> "已结束"
            exam.bukao -> "补考"
            else -> "开始考试"
        }
        btn_start.setOnClickListener {
            val map = mutableMapOf<String, Any>("type" to "special", "no" to exam.qv_no, "item_no" to exam.id, "title" to exam.name)
            // Mode 3 is sent only for a done exam; other starts send no mode.
            if (done) map["mode"] = "3"
            ApiHelper.getInstance(activity).toExercise(routeHelper, map)
        }
    }

    override fun reload(options: String?) {
    }
}
