/*
 * Shows the result screen for a finished practice session. The session is a TPConfig JSON string
 * that open() stores under "l.answer.current". The screen totals correct answers across every
 * question group, fills the score, rate and progress ring, and lists the groups in a sheet. Its
 * buttons and sheet rows serialize the config again to open the analysis page. The lateinit fields
 * are set in initData and read by the later callbacks, so initData has to run first, and onDestroy
 * clears the stored string.
 */
package com.pririlor.zhidian.units.do_exercises.page.statistics

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.units.do_exercises.adapter.other.StatisticsSheetAdapter
import com.pririlor.zhidian.units.do_exercises.model.AnalysisPageBuildHelper
import com.pririlor.zhidian.units.do_exercises.model.TPConfig
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity
import com.pririlor.zhidian.units.do_exercises.viewmodel.DoExerciseViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.RouteHelper
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.player.CardCustomProgress
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class ExerciseStatisticsActivity : BaseActivity() {

    /**
     * Session state parsed from the shared store; click handlers change body.locationQuestion on
     * it before serializing it again, so every change carries into the next analysis page.
     */
    private lateinit var config: TPConfig
    private lateinit var viewModel: DoExerciseViewModel
    private lateinit var sheetAdapter: StatisticsSheetAdapter

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun initData(bundle: Bundle?) {
        viewModel = DoExerciseViewModel(this)
        sheetAdapter = StatisticsSheetAdapter(this)
        // Reads the string that open() saved before navigating; this local shadows the field until
        // it is parsed below.
        val config = Pdu.dp.get("l.answer.current")
        // An empty value or "{}" means no session was handed over, so the screen alerts and
        // navigates back without assigning the config field.
        if (config.isNullOrEmpty() || config == "{}") {
            Alert.open("获取题目数据错误")
            routeHelper.backward()
            return
        }
        this.config = JsonUtil.toJSONObject(config, TPConfig::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        StatusBarHelper.setStatusBar(this, Theme.instance().color(R.color.primary))
        findViewById<View>(R.id.view_status_bar).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<CommonTitleBar>(R.id.titleBar).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<ImageView>(R.id.iv_nav_back).setColorFilter(Theme.instance().color(R.color.white))
        // The adapter must be attached here, before onConstructUnitData fills it with question
        // groups.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = sheetAdapter

        findViewById<View>(R.id.view_background).setBackgroundColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_right_number).setTextColor(Theme.instance().color(R.color.white))
        findViewById<TextView>(R.id.tv_right_rate).setTextColor(Theme.instance().color(R.color.white))

        findViewById<SuperButton>(R.id.btn_analyze_error).setTextColor(Theme.instance().color(R.color.white))
        findViewById<SuperButton>(R.id.btn_analyze_error)
            .setShapeSolidColor(Theme.instance().color(R.color.exercise_error))
            .setUseShape()
        findViewById<SuperButton>(R.id.btn_analyze_all).setTextColor(Theme.instance().color(R.color.white))
        findViewById<SuperButton>(R.id.btn_analyze_all)
            .setShapeSolidColor(Theme.instance().color(R.color.primary))
            .setUseShape()
        // Only the continue/return button gets pressed-state colours; its pressed colour comes
        // from getTranColor applied to the primary colour.
        findViewById<SuperButton>(R.id.btn_next)
            .setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setUseShape()

        findViewById<TextView>(R.id.tv_right_number).typeface = Theme.instance().numberFont()
        findViewById<TextView>(R.id.tv_all_number).typeface = Theme.instance().numberFont()
        findViewById<TextView>(R.id.tv_right_rate).typeface = Theme.instance().numberFont()
        findViewById<TextView>(R.id.tv_use_time).typeface = Theme.instance().numberFont()

        findViewById<CardCustomProgress>(R.id.circleProgress).setProgressColor(Theme.instance().color(R.color.report_progress))
        findViewById<CardCustomProgress>(R.id.circleProgress).setMaxColor(ThemeShapeUtils.getTranColor(R.color.white, 0.3f))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Returns early when the activity is already finishing, so config and the views are not
        // touched after leaving.
        if (isFinishing) return
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text =
            Pdu.dp.get("u.do_exercises.result.topbar.title")

        // A "point" session offers another round of practice, and every other submit type just
        // goes back.
        when (config.submit.type) {
            "point" -> {
                findViewById<SuperButton>(R.id.btn_next).text = "继续练习"
            }
            else -> {
                findViewById<SuperButton>(R.id.btn_next).text = "返回"
            }
        }

        // Flattens all groups into one list so the counts cover every question regardless of
        // grouping.
        val questions = arrayListOf<TQuestion>()
        for (item in config.questionGroups) {
            questions.addAll(item.questions)
        }

        var rightCount = 0
        for (item in questions) {
            if (item.isRight()) {
                rightCount++
            }
        }
        // Integer percentage, truncated: 2 right of 3 gives 66.67, which becomes 66. With no
        // questions, 0.0/0 is NaN and Kotlin's toInt turns NaN into 0.
        val rate = (rightCount.toDouble() / questions.size * 100).toInt()

        findViewById<TextView>(R.id.tv_right_number).text = rightCount.toString()
        findViewById<TextView>(R.id.tv_all_number).text = "/${questions.size}"
        findViewById<TextView>(R.id.tv_right_rate).text = rate.toString()

        findViewById<CardCustomProgress>(R.id.circleProgress).setProgress(rate)

        // At 100 percent there are no wrong answers to review, so the error-analysis button is
        // disabled and outlined with the divider colour.
        if (rate == 100) {
            findViewById<SuperButton>(R.id.btn_analyze_error).isEnabled = false
            findViewById<SuperButton>(R.id.btn_analyze_error)
                .setTextColor(Theme.instance().color(R.color.white))
            findViewById<SuperButton>(R.id.btn_analyze_error)
                .setShapeStrokeColor(Theme.instance().color(R.color.divider))
                .setUseShape()
        } else {
            findViewById<SuperButton>(R.id.btn_analyze_error).isEnabled = true
            findViewById<SuperButton>(R.id.btn_analyze_error)
                .setTextColor(Theme.instance().color(R.color.white))
            findViewById<SuperButton>(R.id.btn_analyze_error)
                .setShapeStrokeColor(Theme.instance().color(R.color.primary))
                .setUseShape()
        }

        // Clearing first keeps the sheet from doubling its rows if this callback runs more than
        // once.
        sheetAdapter.clear()
        sheetAdapter.addAll(config.questionGroups)

        findViewById<SuperButton>(R.id.btn_analyze_error).setOnClickListener {
            // Resets any question chosen earlier from the sheet, so error analysis starts at its
            // default position. Without this, a stale locationQuestion from a previous row click
            // would be serialized.
            config.body.locationQuestion = null
            DoExercisesActivity.open(routeHelper, AnalysisPageBuildHelper.analysis(config.toJson()).buildError())
        }
        findViewById<SuperButton>(R.id.btn_analyze_all).setOnClickListener {
            // Same reset as the error button, but buildAll includes every question rather than
            // only the wrong ones.
            config.body.locationQuestion = null
            DoExercisesActivity.open(routeHelper, AnalysisPageBuildHelper.analysis(config.toJson()).buildAll())
        }
        sheetAdapter.setOnOperateListener(object: StatisticsSheetAdapter.OnOperateListener {
            // A tapped sheet item becomes the starting question of the full analysis. It stays set
            // on config until another handler overwrites or clears it.
            override fun onItemClick(locationQuestion: TQuestion) {
                config.body.locationQuestion = locationQuestion
                DoExercisesActivity.open(routeHelper, AnalysisPageBuildHelper.analysis(config.toJson()).buildAll())
            }
        })

        findViewById<SuperButton>(R.id.btn_next).setOnClickListener {
            when (config.submit.type) {
                "point" -> {
                    // Starts a new point practice using the submit type, number and title of the
                    // session just finished.
                    ApiHelper.getInstance(activity)
                        .toExercise(routeHelper, mutableMapOf<String, Any>().also {
                            it["type"] = config.submit.type
                            it["no"] = config.submit.no
                            it["title"] = config.body.title
                        }, true)
                }
                else -> {
                    routeHelper.backward()
                }
            }
        }
    }

    /**
     * Layout holding every view id looked up above.
     */
    override fun bindLayout(): Int = R.layout.activity_statistics_exercise

    /**
     * Intentionally empty; this screen has nothing to reload.
     */
    override fun reload(options: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Blanks the shared session string once the screen is gone. A later screen that reads it
        // without a fresh open() then takes the error path in initData.
        Pdu.dp.set("l.answer.current", "")
    }

    companion object {
        /**
         * Entry point for any result screen. The JSON is stored before navigating because the
         * target screen reads it back from the store, not from intent extras. It is parsed here
         * only to pick the destination: "exam" and "special" go to ExamStatisticsActivity, and
         * everything else comes here.
         */
        fun open(routeHelper: RouteHelper, config: String) {
            Pdu.dp.set("l.answer.current", config)
            val tpConfig = JsonUtil.toJSONObject(config, TPConfig::class.java)
            when (tpConfig.submit.type) {
                "exam", "special" -> {
                    routeHelper.builder().setCls(ExamStatisticsActivity::class.java).build().forward()
                }
                else -> {
                    routeHelper.builder().setCls(ExerciseStatisticsActivity::class.java).build().forward()
                }
            }
        }
    }
}
