/*
 * Shows one task passed in through the launching intent, with its title, income, content,
 * frequency, make-up rules and a six-column grid of its scheduled days, then fetches the task's
 * clock-in records to update the grid and the buttons. Control runs from initView, which only
 * themes the views, to onConstructUnitData, which fills the static text and starts loadData. The
 * success callback of loadData counts clocked days, picks the main button state from the task
 * dates and today's schedule, and wires every click handler. A RESULT_OK from a screen this one
 * opens runs loadData again, so the records and handlers are rebuilt.
 */
package com.pririlor.zhidian.units.task.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.task.Task
import com.pririlor.zhidian.units.task.adapter.TaskSchedulesAdapter
import com.pririlor.zhidian.units.task.model.TaskBean
import com.pririlor.zhidian.units.task.util.Utils
import com.pririlor.zhidian.units.task.viewmodel.TaskDetailsViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.StringUtils
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.utils.toColorSpan
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import kotlin.ranges.IntRange

class TaskDetailsActivity : BaseActivity() {

    private val viewModel: TaskDetailsViewModel by lazy { TaskDetailsViewModel() }
    /**
     * The launching intent must carry a TaskBean under the "task" key, because the cast runs on
     * first access and has no fallback.
     */
    private val taskInfo: TaskBean by lazy { intent.getSerializableExtra("task") as TaskBean }

    override fun unitInstance(): BaseUnit {
        return Task()
    }

    private val schedulesAdapter: TaskSchedulesAdapter by lazy {
        TaskSchedulesAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, v: View?) {
        // Every themed view takes the primary color at run time, so the theme can change the color
        // without editing the layout.
        findViewById<View>(R.id.view_task_bg).setBackgroundColor(Theme.instance().color(R.color.primary))

        findViewById<TextView>(R.id.tv_task_rank).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById<ImageView>(R.id.iv_task_rank), Theme.instance().color(R.color.primary))

        // The result button gets a translucent fill from the primary color, 0.2 normally and 0.5
        // when pressed, and a full disable color.
        findViewById<SuperButton>(R.id.btn_clock_result)
            .setShapeUseSelector(true)
            .setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.2f))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable, 1f))
            .setUseShape()
        findViewById<SuperButton>(R.id.btn_clock_result)
            .setTextColor(Theme.instance().color(R.color.primary))


        // The clock button gets a solid primary fill with white text, so it stands out more than
        // the result button.
        findViewById<SuperButton>(R.id.btn_clock)
            .setShapeUseSelector(true)
            .setShapeSelectorNormalColor(ThemeShapeUtils.getTranColor(R.color.primary, 1f))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.9f))
            .setShapeSelectorDisableColor(ThemeShapeUtils.getTranColor(R.color.disable, 1f))
            .setUseShape()
        findViewById<SuperButton>(R.id.btn_clock)
            .setTextColor(Theme.instance().color(R.color.white))
        // The clock button starts disabled, and only the success branch of loadData can enable it.
        findViewById<SuperButton>(R.id.btn_clock)
            .isEnabled = false
    }

    override fun initData(data: Bundle?) {

    }

    override fun reload(options: String?) {

    }

    override fun onConstructUnitData(fromNetwork: Boolean, data: String?) {
        // load runs first because the title and both button labels below are read from the view
        // model.
        viewModel.load()
        // Schedules are built here, before the adapter is filled and before loadData reads
        // schedules.size and todaySchedule.
        taskInfo.buildSchedules()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        findViewById<SuperButton>(R.id.btn_clock_result).text = viewModel.btn_left
        findViewById<SuperButton>(R.id.btn_clock).text = viewModel.btn_right

        findViewById<TextView>(R.id.tv_title).text = taskInfo.title

        findViewById<TextView>(R.id.tv_income).text = taskInfo.buildInCome()

        // The first characters of each built string get the common333 color, through toColorSpan
        // with the range 0 to 5.
        findViewById<TextView>(R.id.tv_task_content).text =
            taskInfo.buildContent().toColorSpan(IntRange(0, 5), Theme.instance().color(R.color.common333))

        findViewById<TextView>(R.id.tv_task_frequency).text =
            taskInfo.buildFrequency().toColorSpan(IntRange(0, 5), Theme.instance().color(R.color.common333))


        findViewById<TextView>(R.id.tv_task_make_up).text =
            taskInfo.buildMakeUpTips().toColorSpan(IntRange(0, 5), Theme.instance().color(R.color.common333))

        // Six columns lay the schedule days out as a grid, six to a row.
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 6)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = schedulesAdapter
        schedulesAdapter.addAll(taskInfo.schedules)
        // Records are fetched only after the adapter holds the schedules, so buildClockData has
        // days to match against.
        loadData()
    }


    private fun loadData() {
        // The request body is a JSON object holding only the task id.
        doApi("task/task_record", JSON.toJSONString(linkedMapOf("id" to taskInfo.id)), object : ApiErrorResult() {
            override fun onSuccess(data: String?) {
                // The clocked entries are read as strings from the rt.d.data path of the response,
                // and the result may be null.
                val clockData = JsonUtil.toJSONArray(
                    JsonUtil.getJsonData(data, "rt.d.data"),
                    String::class.java
                )
                // The adapter gets the raw list even when it is null, while the count below treats
                // null and empty as zero.
                schedulesAdapter.buildClockData(clockData)
                val clockDays = if (clockData == null || clockData.isEmpty()) 0 else clockData.size
                // The colored range starts at index 5, just past the five-character prefix, and
                // grows with the digit count. For example, 12 clocked days gives IntRange(5, 7).
                findViewById<TextView>(R.id.tv_clock_tips).text = "已累计打卡$clockDays/${taskInfo.schedules.size}天"
                    .toColorSpan(IntRange(5, clockDays.toString().length + 5), Theme.instance().color(R.color.primary))

                // The branches are checked in order and the first match wins. A date check against
                // the start time, then one against the end time, runs before any look at today's
                // schedule.
                if (Utils.isAfter(StringUtils.conversionTime(taskInfo.starttime, "yyyy-MM-dd"))) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务未开始"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                } else if (Utils.isBefore(StringUtils.conversionTime(taskInfo.endtime, "yyyy-MM-dd"))) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务已结束"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                }
                else if (taskInfo.todaySchedule() == null){
                    findViewById<SuperButton>(R.id.btn_clock).text = "任务异常"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                }else if (taskInfo.todaySchedule()!!.clock) {
                    findViewById<SuperButton>(R.id.btn_clock).text = "今日已完成"
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = false
                } else {
                    findViewById<SuperButton>(R.id.btn_clock).text = "立即打卡"
                    // This is the only branch that enables the button, and it is reached only when
                    // todaySchedule is non-null and not yet clocked.
                    findViewById<SuperButton>(R.id.btn_clock).isEnabled = true
                }

                // Each loadData call sets this listener again, replacing the earlier one. It opens
                // the clock-in screen for today, passing a title built from today's month and day,
                // the schedule's millisecond time and the task id.
                findViewById<SuperButton>(R.id.btn_clock).setOnClickListener {
                    routeHelper.builder()
                        .setCls(ClockInActivity::class.java)
                        .addParams("title", "${taskInfo.todaySchedule()!!.month}月${taskInfo.todaySchedule()!!.day}日打卡")
                        .addParams("time", taskInfo.todaySchedule()!!.millisecond)
                        .addParams("id", taskInfo.id)
                        .build()
                        .forward(0)
                }

                findViewById<SuperButton>(R.id.btn_clock_result).setOnClickListener {
                    routeHelper.builder()
                        .setCls(TaskResultActivity::class.java)
                        .addParams("id", taskInfo.id)
                        .build()
                        .forward(0)
                }
                // The rank text and the rank icon open the same webview URL, which buildRankUrl
                // builds from the task id.
                findViewById<TextView>(R.id.tv_task_rank).setOnClickListener {
                    Pdu.cmd.run(context,
                        "openUnit://webview?url=${viewModel.buildRankUrl(taskInfo.id)}")
                }
                findViewById<ImageView>(R.id.iv_task_rank).setOnClickListener {
                    Pdu.cmd.run(context,
                        "openUnit://webview?url=${viewModel.buildRankUrl(taskInfo.id)}")
                }

                // Make-up clock-in: only for days not in the future, when the task allows it and the day isn't clocked yet
                schedulesAdapter.setOnItemClickListener { position ->
                    if (schedulesAdapter.getItem(position).isAfter()) {
                        // A tap on a day that isAfter reports is ignored, and taps on other days
                        // do nothing unless the next condition holds.
                        return@setOnItemClickListener
                    }
                    // retroactive is compared as the string "1". A tap on a day already clocked
                    // does nothing.
                    if (taskInfo.retroactive == "1" && !schedulesAdapter.getItem(position).clock) {
                        routeHelper.builder()
                            .setCls(ClockInActivity::class.java)
                            .addParams("title", "${schedulesAdapter.getItem(position).month}月${schedulesAdapter.getItem(position).day}日打卡")
                            .addParams("time", schedulesAdapter.getItem(position).millisecond)
                            .addParams("id", taskInfo.id)
                            .build()
                            .forward(0)
                    }
                }
            }

            override fun onError(msg: String?) {
                // On failure the grid and buttons keep their earlier state. After a first failed
                // load, the clock button stays disabled with no click handlers set.
                Alert.open("打卡数据获取失败，请退出重试")
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_task_details
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK reloads the records, whatever the request code, so a finished clock-in
        // shows up in the count, the grid and the button state.
        if (resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }
}
