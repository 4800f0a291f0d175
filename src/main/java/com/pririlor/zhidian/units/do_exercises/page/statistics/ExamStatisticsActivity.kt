/*
 * Shows the result page after a paper is submitted: the score, the total points and the time used,
 * an answer sheet grouped by question group, and a radar chart of the correct rate for each
 * knowledge point. The paper state is a TPConfig that initData parses from the stored
 * "l.answer.current" value. The companion open method parses a config string only to choose
 * between this page and ExerciseStatisticsActivity. onConstructUnitData fills the texts, feeds the
 * sheet adapter and builds the chart. Tapping a sheet item or the next button writes a target
 * question into config and opens the paper again in analysis mode through AnalysisPageBuildHelper.
 */
package com.pririlor.zhidian.units.do_exercises.page.statistics

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.github.mikephil.charting.charts.RadarChart
import com.github.mikephil.charting.data.RadarData
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.units.do_exercises.adapter.other.StatisticsSheetAdapter
import com.pririlor.zhidian.units.do_exercises.model.AnalysisPageBuildHelper
import com.pririlor.zhidian.units.do_exercises.model.TKnowledge
import com.pririlor.zhidian.units.do_exercises.model.TPConfig
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity
import com.pririlor.zhidian.units.do_exercises.viewmodel.DoExerciseViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.RouteHelper
import com.pririlor.zhidian.utils.StringUtils
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils

import kotlinx.android.synthetic.main.activity_statistics_exam.*

import java.math.BigDecimal
import java.math.RoundingMode

class ExamStatisticsActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.activity_statistics_exam
    override fun unitInstance(): BaseUnit = Do_exercises()
    override fun reload(options: String?) {}

    private lateinit var viewModel: DoExerciseViewModel
    private lateinit var sheetAdapter: StatisticsSheetAdapter
    /**
     * Every handler below shares this config. The click listeners change body.locationQuestion
     * before serializing it, so its value at click time decides where the analysis opens.
     */
    private lateinit var config: TPConfig


    companion object {
        /**
         * The config string is parsed only to read submit.type and is not passed on, because the
         * opened page reads its own copy in initData. Only the exact type "exam" opens this page;
         * any other value goes to ExerciseStatisticsActivity.
         */
        fun open(routeHelper: RouteHelper, config: String) {
            val cfg = JsonUtil.toJSONObject(config, TPConfig::class.java)
            when (cfg.submit.type) {

                "exam" -> {
                    routeHelper.builder()
                        .setCls(ExamStatisticsActivity::class.java)
                        .build()
                        .forward()
                }

                else -> {
                    routeHelper.builder()
                        .setCls(ExerciseStatisticsActivity::class.java)
                        .build()
                        .forward()
                }
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        viewModel = DoExerciseViewModel(this)
        sheetAdapter = StatisticsSheetAdapter(this)
        // Every other method reads config, so initData must run before them or the lateinit access
        // throws.
        config = JsonUtil.toJSONObject(
            Pdu.dp.get("l.answer.current"),
            TPConfig::class.java
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        viewModel.load()

        // 获取所有题目
        val questions = mutableListOf<TQuestion>().apply {
            // Flattens all groups, in group order, into one list that only initChart uses.
            config.questionGroups.forEach {
                addAll(it.questions)
            }
        }

        tv_user_score.text = config.submit.score

        // 分值
        var totalScore = 0.0f
        // Each question's score is added once, for example 2.5, 2.5 and 5 give 10.
        config.questionGroups.forEach { g -> g.questions.forEach { q -> totalScore += q.score } }
        // Float summing can drift (0.1 added ten times is not exactly 1.0). Rounding half up,
        // 99.5 shows as 100.
        totalScore = BigDecimal(totalScore.toDouble()).setScale(0, RoundingMode.HALF_UP).toFloat()
        // Only "exam" hides the status button; any other type shows it with the in-progress label.
        // Both branches multiply answer_time by 1000 before formatting it, so 90 becomes 90000.
        when (config.submit.type) {

            "exam" -> {
                btn_status.visibility = View.GONE
                tv_score_tips.text =
                    "总分 " + StringUtils.double2String(
                        "##0",
                        totalScore
                    ) + "    用时 ${StringUtils.generateTime((config.submit.answer_time.toLong()) * 1000)}"
            }

            else -> {
                btn_status.visibility = View.VISIBLE
                btn_status.text = "考试进行中"
                tv_score_tips.text =
                    "总分  ${StringUtils.double2String(
                        "##0",
                        totalScore
                    )}" + "    用时 ${StringUtils.generateTime((config.submit.answer_time.toLong()) * 1000)}"
            }
        }


        // 初始化答题卡
        sheetAdapter.clear()
        // Clearing first keeps a repeated call from listing the groups twice.
        sheetAdapter.addAll(config.questionGroups)

        // 转换统计图
        initChart(questions)

        sheetAdapter.setOnOperateListener(object : StatisticsSheetAdapter.OnOperateListener {
            override fun onItemClick(locationQuestion: TQuestion) {
                // Targets the tapped question, because the whole config, this field included, is
                // serialized and rebuilt into the analysis page.
                config.body.locationQuestion = locationQuestion
                DoExercisesActivity.open(
                    routeHelper,
                    AnalysisPageBuildHelper.analysis(config.toJson()).buildAll()
                )
            }
        })

        // 跳转下个页面
        btn_next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Set to null so that a question picked earlier from the sheet does not carry over
                // into this button's analysis.
                config.body.locationQuestion = null
                DoExercisesActivity.open(
                    routeHelper,
                    AnalysisPageBuildHelper.analysis(config.toJson()).buildAll()
                )
            }
        })
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        // A null or empty action counts as a failed load: an alert shows, the page goes back, and
        // no view is set up.
        if (config.action.isNullOrEmpty()) {
            Alert.open("获取题目数据错误")
            routeHelper.backward()
            return
        }

        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@ExamStatisticsActivity.context)
            adapter = sheetAdapter
        }

        // 分数
        findViewById<TextView>(R.id.tv_user_score).setTextColor(
            Theme.instance().color(R.color.primary)
        )

        // 下一步按钮
        findViewById<SuperButton>(R.id.btn_next).apply {
            this.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            this.setShapeSelectorPressedColor(
                    ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            this.setUseShape()
        }

        // 状态按钮
        findViewById<SuperButton>(R.id.btn_status).apply {
            this.setShapeStrokeColor(Theme.instance().color(R.color.primary))
            this.setUseShape()
            this.setTextColor(Theme.instance().color(R.color.primary))
        }
    }


    private fun initChart(questions: MutableList<TQuestion>) {

        val list = mutableListOf<TKnowledge>()

        // Tallies each knowledge point across all questions. For example, point A on a right
        // question 1 and a wrong question 2 ends with questionNumber 2, right 1 and error 1.
        questions.forEach { question ->
            if (!question.analyze?.knowledges.isNullOrEmpty()) {
                question.analyze!!.knowledges!!.forEach { knowledge ->

                    val index = list.indexOf(knowledge)
                    if (index != -1) {
                        list[index].questionNumber++
                        if (question.isRight) {
                            list[index].right++
                        } else {
                            list[index].error++
                        }
                    } else {
                        // A new point has its own counters bumped, but it enters list only when
                        // its key is non-empty.
                        knowledge.apply {
                            this.questionNumber++
                            if (question.isRight) {
                                this.right++
                            } else {
                                this.error++
                            }

                            if (!this.key.isNullOrEmpty()) {
                                list.add(this)
                            }
                        }
                    }
                }
            }
        }

        // 没有知识点，直接不要啦
        if (list.isEmpty()) {
            // Only the container is hidden here; the chart below is still built and padded with
            // five zero entries.
            findViewById<LinearLayout>(R.id.linear_chart).visibility = View.GONE
        }

        val entries = mutableListOf<RadarEntry>()

        // 题目数从小到大排序
        list.sortWith { t1, t2 ->
            (t1.questionNumber).compareTo(t2.questionNumber)
        }

        // The sort is ascending, so when there are more than eight points the eight kept are the
        // ones with the fewest questions. Entry i matches list[i], which the x-axis formatter
        // depends on.
        list.forEach { knowledge ->
            if (entries.size < 8) {
                entries.add(RadarEntry(knowledge.rightRate()))
            }
        }

        // 如果知识点的数量小于5个，补齐5个点
        if (entries.size < 5) {
            // Three points, for example, give three entries plus two zeros, so the radar always
            // has at least five axes. The padded axes get empty labels.
            for (i in 0 until (5 - entries.size)) {
                entries.add(RadarEntry(0f))
            }
        }

        // 属性配置
        findViewById<RadarChart>(R.id.chart).apply {
            webColorInner = Color.BLACK
            webColor = Color.BLACK
            webAlpha = 50


            xAxis.apply {
                this.textSize = 12f
                this.valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        // value is the axis index; an index past the end of list, such as a
                        // padding axis, gets an empty label.
                        return if (list.size > value.toInt()) {
                            list[value.toInt()].label()
                        } else {
                            ""
                        }
                    }
                }
            }

            yAxis.apply {
                // Five fixed labels starting at 0 draw the web rings, and the zero size and
                // transparent colour keep the numbers themselves from showing.
                this.setLabelCount(5, true)
                this.axisMinimum = 0f
                this.setDrawTopYLabelEntry(false)
                this.textSize = 0f
                this.textColor = Color.TRANSPARENT
            }

            setDrawWeb(true)


            description.isEnabled = false
            legend.isEnabled = false
        }

        // 数据
        val dataSet = RadarDataSet(entries, "").apply {
            // Values and highlight circles are turned off, so only the filled area in the primary
            // colour shows.
            this.setDrawValues(false)
            this.fillColor = Theme.instance().color(R.color.primary)
            this.fillAlpha = 40
            this.setDrawFilled(true)
            this.isDrawHighlightCircleEnabled = false
            this.setHighlightCircleFillColor(Color.TRANSPARENT)
            this.highlightCircleStrokeAlpha = 40
            this.highlightCircleInnerRadius = 20f
            this.highlightCircleOuterRadius = 10f
        }

        // 数据设置
        findViewById<RadarChart>(R.id.chart).data = RadarData(dataSet)
        findViewById<RadarChart>(R.id.chart).invalidate()
    }
}
