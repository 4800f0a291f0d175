/*
 * Shows an exam's cover and routes to the exam page. initData keeps the exam and product numbers
 * from the intent. Each onResume calls constructUnitData, which ends in onConstructUnitData; that
 * method rereads the product and the user's progress from the Pdu store. Returning from an exam
 * therefore refreshes the status, the score and the button labels.
 */
package com.pririlor.zhidian.units.do_exercises.page.cover

import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.model.ProductSourceBean
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_exam_cover.*

/**
 * The cover of a product's exam (extras no, pno): its entry in p.product.&lt;pno&gt;.source and the
 * user's record p.user.progress.exam.&lt;pno&gt;_&lt;no&gt; {status: "0" unfinished | "1" handed in,
 * score, answer_time, surplus_time (seconds)}. Starts, continues or retakes the exam, or opens
 * the analysis of the last one.
 */
class ExamCoverActivity : BaseActivity() {
    private var no = ""
    private var pno = ""
    private var name = ""

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_exam_cover

    override fun initData(extras: Bundle?) {
        no = intent.getStringExtra("no") ?: ""
        pno = intent.getStringExtra("pno") ?: ""
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.text = "考试"
        btn_start.setShapeSolidColor(Theme.instance().color(R.color.primary)).setUseShape()
        btn_analyze.setTextColor(Theme.instance().color(R.color.primary))
        btn_analyze.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
    }

    override fun doBusiness() {
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // product can be null, so source and every text that reads it fall back to defaults such
        // as "考试" and "-".
        val product = JsonUtil.toJSONObject(Pdu.dp.get("p.product.$pno"), ProductBean::class.java)
        val source = find(product?.source)
        name = source?.name ?: "考试"
        tv_name.text = name
        tv_number.text = "总题量：${source?.number ?: "-"}"
        // The source time is shown in minutes, and a null or empty value shows as unlimited.
        tv_time.text = if (source?.time.isNullOrEmpty()) "考试时长：不限" else "考试时长：${source!!.time}分钟"

        val progress = Pdu.dp.getJsonObject("p.user.progress.exam.${pno}_$no")
        val status = progress?.getString("status")
        tv_record.visibility = if (status == "1") View.VISIBLE else View.GONE
        // The score text is set even while the record row is hidden, so it can read "null" when no
        // score was saved.
        tv_record.text = "上次得分：${progress?.getString("score")}分"
        btn_analyze.visibility = if (status == "1") View.VISIBLE else View.GONE
        // Status "0" continues the exam, status "1" retakes it, and a missing record starts it
        // fresh.
        btn_start.text = when (status) {
            "0" -> "继续考试"
            "1" -> "重新考试"
            else -> "开始考试"
        }
        btn_start.setOnClickListener {
            val map = exercise()
            // progress is non-null here because status "0" can only come from it. The saved
            // surplus_time in seconds overrides the builder's value of time minus answer_time, so
            // the countdown resumes where it stopped.
            if (status == "0" && progress.containsKey("surplus_time")) map["surplus_time"] = progress.getString("surplus_time")
            ApiHelper.getInstance(activity).toExercise(routeHelper, map)
        }
        btn_analyze.setOnClickListener {
            // Uses the same map as starting, with mode set to "3".
            ApiHelper.getInstance(activity).toExercise(routeHelper, exercise().also { it["mode"] = "3" })
        }
    }

    // The builder reads these keys. type "exam" gives the free-answer action and no collect or
    // share menus, and title overrides the title from the server.
    private fun exercise(): MutableMap<String, Any> =
        mutableMapOf("type" to "exam", "no" to no, "item_no" to pno, "title" to name)

    // Searches depth-first and checks each entry before its children, so the first entry whose no
    // matches wins. A null list returns null.
    private fun find(sources: List<ProductSourceBean>?): ProductSourceBean? {
        sources?.forEach {
            if (it.no == no) return it
            find(it.child)?.let { child -> return child }
        }
        return null
    }

    override fun reload(options: String?) {
    }
}
