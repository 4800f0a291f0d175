/*
 * Runs an exercise session. It reads a JSON config stored under "l.questions.current", shows its
 * question groups as pages in a ViewPager2, and shows a horizontal menu of actions bound to the
 * current page. initData must parse the config and initialise SubmitHelper before initView builds
 * the two adapters. onConstructUnitData then binds the config into them, loads collect and note
 * data, jumps to a starting page and wires the menu, timer, page and sheet callbacks. Those
 * callbacks share config, whose submit.status is set to SUBMIT before a final submit, along with
 * indexPosition, cutdownTimeOver and canSubmit. onDestroy clears the stored config and posts a
 * sticky ExercisesEvent.
 */
package com.pririlor.zhidian.units.do_exercises.page

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import cn.net.liantigou.pdu.Pdu

import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.PayResultEvent
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.units.do_exercises.SubmitHelper
import com.pririlor.zhidian.units.do_exercises.adapter.ExerciseViewAdapter
import com.pririlor.zhidian.units.do_exercises.adapter.ExercisesMenuAdapter
import com.pririlor.zhidian.units.do_exercises.dialog.DraftDialog
import com.pririlor.zhidian.units.do_exercises.dialog.MoreDialog
import com.pririlor.zhidian.units.do_exercises.dialog.SheetDialog
import com.pririlor.zhidian.units.do_exercises.model.TNotes
import com.pririlor.zhidian.units.do_exercises.model.TPConfig
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.units.do_exercises.model.TQuestionGroup
import com.pririlor.zhidian.units.do_exercises.page.cover.ExerciseCoverActivity
import com.pririlor.zhidian.units.do_exercises.page.statistics.ExerciseStatisticsActivity
import com.pririlor.zhidian.units.do_exercises.viewmodel.DoExerciseViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.RouteHelper
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.theme.ThemeModel
import com.pririlor.zhidian.widget.dialog.HAlertDialog
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.zhidian.rtk3.app.event.ExercisesEvent

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class DoExercisesActivity : BaseActivity() {
    /**
     * Index of the last selected page, set in onPageSelected. onActivityResult reads it to find
     * the question whose notes changed.
     */
    private var indexPosition = 0
    /**
     * Set only by onTimerFinished and never reset. Once true, backTips demands a final submit
     * instead of a plain save.
     */
    var cutdownTimeOver = false
    var isDragPage = false
    /**
     * Holds an empty default until initData parses the stored JSON, so bad stored data leaves this
     * default in place.
     */
    var config = TPConfig()
    /**
     * menuAdapter and doExerciseAdapter are created in initView, and viewModel in initData.
     * loadTheme touches both adapters, so it must not run before initView creates them.
     */
    lateinit var menuAdapter: ExercisesMenuAdapter
    lateinit var doExerciseAdapter: ExerciseViewAdapter
    lateinit var viewModel: DoExerciseViewModel

    companion object {
        /**
         * Stores the raw config string under the shared key, where initData of the started screen
         * reads it back. The config is parsed here only to pick a route: with a cover present and
         * a submit type other than "analysis", the cover screen opens first. With submit type
         * "analysis", this activity opens directly even when a cover exists.
         */
        fun open(routeHelper: RouteHelper, config: String) {
            Pdu.dp.set("l.questions.current", config)
            val c: TPConfig = JsonUtil.toJSONObject(config, TPConfig::class.java)
            if (c.cover != null && c.submit.type != "analysis") {
                routeHelper.builder().setCls(ExerciseCoverActivity::class.java).build().forward()
            } else {
                routeHelper.builder().setCls(DoExercisesActivity::class.java).build().forward()
            }
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_do_exercises
    }

    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }

    override fun initData(extras: Bundle?): Unit {
        // The view model is created before validating the config, so it exists even when the
        // screen finishes early.
        viewModel = DoExerciseViewModel(this)
        //获取当前题目配置
        val current = Pdu.dp.get("l.questions.current")
        // A null or empty value, or "{}", counts as missing data. The screen then shows an alert
        // and finishes, and onConstructUnitData later returns early because isFinishing is true.
        if (!current.isNullOrEmpty() && current != "{}") {
            config = JsonUtil.toJSONObject(current, TPConfig::class.java)
            //初始化题目提交工具
            SubmitHelper.init(config)
        } else {
            Alert.open("获取题目数据错误");
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?): Unit {
        StatusBarHelper.setStatusBar(activity, StatusBarHelper.TRANSPARENT)
        StatusBarHelper.setStatusBarViewHeight(findViewById(R.id.view_status_bar))

        //底部menu
        menuAdapter = ExercisesMenuAdapter(context, config)
        // The bottom menu lays out its items horizontally in a single row.
        findViewById<RecyclerView>(R.id.recycler_menu).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_menu).adapter = menuAdapter

        //内容视图
        doExerciseAdapter = ExerciseViewAdapter(context)
        findViewById<ViewPager2>(R.id.viewPager).adapter = doExerciseAdapter
        findViewById<ImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                backTips()
            }
        })

        // Runs last because loadTheme needs both adapters already constructed.
        loadTheme()
    }

    /**
     * Called once during setup and again from the theme callback in the "more" dialog after the
     * theme type changes. It recolours the bars, background and divider from the current exercise
     * colours.
     */
    override fun loadTheme() {
        super.loadTheme()
        val colors = ThemeModel.instance().exerciseColors
        findViewById<View>(R.id.view_status_bar).setBackgroundColor(colors.appBar)
        findViewById<LinearLayout>(R.id.linear_app_bar).setBackgroundColor(colors.appBar)
        findViewById<LinearLayout>(R.id.linear_parent).setBackgroundColor(colors.background)
        findViewById<View>(R.id.view_border).setBackgroundColor(colors.divider)
        ThemeModel.tintImage(findViewById<ImageView>(R.id.btn_back), colors.appBarContent)
        //menu设置主题
        menuAdapter.loadTheme()
        //刷新视图
        doExerciseAdapter.notifyDataSetChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onConstructUnitData(isServer: Boolean, unitData: String?): Unit {
        // Skips all binding when initData already rejected the config and called finish.
        if (isFinishing) return
        //bind config
        doExerciseAdapter.bindTitle(config.body.title) //标题
        doExerciseAdapter.bindAction(config.action)
        doExerciseAdapter.bindBodyConfig(config.body) //中心部分配置
        // The question groups are bound before the collect and notes requests, which read
        // doExerciseAdapter.questions.
        doExerciseAdapter.bindQuestionGroup(config.questionGroups)

        viewModel.getCollectInfo(doExerciseAdapter.questions, object : ApiResult {
            override fun onSuccess(data: String) {
                // The response's rt.d.data is parsed as a list of strings. The menu is then
                // rebound to the current page so its collect state reflects the loaded list.
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(data, "rt.d.data"), String::class.java)
                doExerciseAdapter.bindCollect(list)
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem))
            }
        })

        viewModel.getAllNotes(doExerciseAdapter.questions, object : ApiResult {
            override fun onSuccess(data: String) {
                // The raw rt.d.data JSON is passed to the adapter unparsed.
                doExerciseAdapter.bindNotes(JsonUtil.getJsonData(data, "rt.d.data"))
            }
        })


        //自动跳转
        Observable.timer(0L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(object : Action1<Long?> {
                    // A zero-delay timer on the io scheduler, followed by runOnUiThread, defers
                    // the jump to a later main-thread turn instead of running it inside this setup
                    // call.
                    override fun call(aLong: Long?) {
                        //触发滑动
                        runOnUiThread {
                            if (config.body.locationQuestion != null) {
                                //强制跳转到定位题
                                val targetIndex = doExerciseAdapter.getIndex(config.body.locationQuestion)
                                // A forced location question wins over the answered-progress rule.
                                // Any index of zero or below lands on page 0.
                                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(if (targetIndex <= 0) 0 else targetIndex, true)
                            } else {
                                //非强制：跳转到最后一道已作答（解析模式下为未改动）题目的下一题
                                var position = -1
                                // The position ends as the last matching question, not the first.
                                // With matches at 2 and 5 the pager goes to 6, with a match at only
                                // 0 to 1, with none to 0. When the last item matches, position + 1
                                // is past the end, and ViewPager2 clamps it to the last page.
                                for (i in 0..doExerciseAdapter.allData.size - 1) {
                                    if (doExerciseAdapter.getItem(i) is TQuestion) {
                                        // In "analyze" mode the tracked pages are questions whose
                                        // change flag is false. Otherwise they are questions with
                                        // isCheckOptions set. Non-question pages never move the
                                        // position.
                                        if (config.action == "analyze") {
                                            if (!(doExerciseAdapter.getItem(i) as TQuestion).change) {
                                                position = i
                                            }
                                        } else {
                                            if ((doExerciseAdapter.getItem(i) as TQuestion).isCheckOptions) {
                                                position = i
                                            }
                                        }
                                    }
                                }
                                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(position + 1, true)
                            }

                        }
                    }
                })


        //menu operate
        menuAdapter.setOperateListener(object : ExercisesMenuAdapter.OnOperateListener {
            override fun onItemClick(data: TPConfig.Menu?) {
                // Dispatches on the menu type string. Types not listed here do nothing, and a null
                // menu throws.
                when (data!!.type) {
                    "collect" -> {
                        collectQuestion()
                    }
                    "sheet" -> {
                        openSheet(data)
                    }
                    "share" -> {
                        shareQuestion()
                    }
                    "more" -> {
                        //更多
                        data.doMore(context,
                                doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem),
                                findViewById<RecyclerView>(R.id.recycler_menu),
                                config,
                                object : MoreDialog.OnItemClickListener {
                                    override fun onThemeClick(type: Int) {
                                        ThemeModel.instance().updateTheme(type)
                                        loadTheme()
                                    }

                                    override fun onItemClick(menu: TPConfig.Menu) {
                                        when (menu.type) {
                                            "collect" -> {
                                                collectQuestion()
                                            }
                                            "share" -> {
                                                shareQuestion()
                                            }
                                        }
                                    }

                                    override fun onFontClick(fontScale: Float) {
                                        doExerciseAdapter.notifyDataSetChanged()
                                    }
                                })
                    }
                    "timer" -> {
                        //剩余题目数量
                        data.doTimer(context, "共" + doExerciseAdapter.questionCount + "道题，还剩" + doExerciseAdapter.undoCount + "道题未做")
                    }
                    "deaft" -> {
                        // Each "deaft" click creates a fresh DraftDialog.
                        data.doDraft(context, DraftDialog(context))
                    }
                }
            }

            // The timer expiry sets the flag and disables answering. On the UI thread it then
            // shows a dialog with no cancel button, so the only action left is to submit, open the
            // statistics screen and leave this screen.
            override fun onTimerFinished(data: TPConfig.Menu?) {
                cutdownTimeOver = true
                runOnUiThread {
                    //禁用答题
                    doExerciseAdapter.enableState(false)
                    HAlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("考试时间已结束，请提交答案。")
                            .setCancelButton(false)
                            .setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                                override fun onClick(dialog: HAlertDialog) {
                                    //提交答案
                                    config.submit.status = TPConfig.Submit.SUBMIT
                                    SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiResult {
                                        override fun onSuccess(data: String) {
                                            ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                                            routeHelper.backward()
                                        }
                                    })
                                }
                            })
                            .build()
                            .show()
                }
            }
        })

        //答题面板回调
        doExerciseAdapter.setOnOperateListener(object : ExerciseViewAdapter.OnOperateListener {
            override fun onNext(position: Int, question: TQuestion) {
                //跳转到下一题
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(doExerciseAdapter.getIndex(question) + 1, true)
            }

            override fun onOpenSheet() {
                //系统卷
                if (config.menus[0] == null) {
                    return
                }
                openSheet(config.menus[0]!!)
            }

            override fun onReport() {
                //提交并跳转到报告页
                goReport()
            }
        })

        //题目切换回调
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Cover pages are flagged to the menu so it can change its display for them. The
            // selected index is kept for onActivityResult.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                menuAdapter.cover(doExerciseAdapter.getItem(position) is TQuestionGroup.Cover)
                menuAdapter.bindQuestion(doExerciseAdapter.getItem(position))
                indexPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // This flag is true only while a finger moves the pager.
                isDragPage = (state == ViewPager2.SCROLL_STATE_DRAGGING)
            }

            // The condition holds only while the user drags on the last page with zero pixel
            // offset, which means pulling past the end. In analyze mode this goes to the report.
            // Otherwise it opens the sheet, unless the first menu entry is null.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                //考虑左滑时触发打开系统卷弹框
                if (position == doExerciseAdapter.count - 1 && isDragPage && positionOffsetPixels == 0) {
                    if (config.action == "analyze") {
                        goReport()
                    } else {
                        if (config.menus[0] == null) {
                            return
                        }
                        openSheet(config.menus[0]!!)
                    }
                }
            }
        })

    }

    /**
     * Cleared on the first submitting call to goReport and never restored, even if that submit
     * fails. Any later call then only finishes the screen.
     */
    var canSubmit = true
    /**
     * With submit type "analysis", or after an earlier attempt, this only finishes the screen.
     * Otherwise it submits once with SUBMIT status, then opens the statistics screen and removes
     * this page on success.
     */
    fun goReport() {
        //终结提交
        if (!canSubmit || TextUtils.equals(config.submit.type, "analysis")) {
            finish()
        } else {
            canSubmit = false
            config.submit.status = TPConfig.Submit.SUBMIT
            SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiResult {
                override fun onSuccess(data: String) {
                    //题目提交成功，跳转报告页
                    ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                    //移除最后一页
                    routeHelper.backward()
                }
            })
        }
    }

    override fun reload(options: String?): Unit {

    }


    /**
     * Only an OK result with request code 0 is handled, and it requires a "note" extra. The item
     * at indexPosition is cast to TQuestion, so the last selected page must be a question.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            //修改笔记本数据
            val note = data!!.getSerializableExtra("note") as TNotes
            val question = doExerciseAdapter.getItem(indexPosition) as TQuestion
            //第一项为自己的笔记时替换
            if (question.notes.size > 0 && question.notes[0].self) {
                question.notes.removeAt(0)
            }
            question.notes.add(0, note)
            doExerciseAdapter.notifyItemChanged(indexPosition)

        }
    }


    /**
     * Being sticky, a PayResultEvent posted before onResume registered this subscriber is still
     * delivered once registration happens. Removing it afterwards stops it being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMessageEvent(event: PayResultEvent) {
        doExerciseAdapter.notifyDataSetChanged()
        EventBus.getDefault().removeStickyEvent(event)
    }

    override fun onResume() {
        super.onResume()
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Clears the shared key, so a later open without fresh data hits the error branch in
        // initData rather than reusing this config.
        Pdu.dp.set("l.questions.current", "")
        // Posted as sticky so a subscriber that registers after this screen is gone still receives
        // it.
        EventBus.getDefault().postSticky(ExercisesEvent(true))
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onBackPressed() {
        backTips()
    }

    /**
     * Only commit mode COMMIT_DO saves anything; other modes go straight back. After the timer
     * ends, the user must confirm a final submit. Otherwise answers are sent with the current
     * status, and the screen leaves only when that call succeeds.
     */
    fun backTips() {
        //返回处理
        if (config.commit == TPConfig.COMMIT_DO) {
            //处理提交逻辑
            if (cutdownTimeOver) {
                HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("考试时间已结束，请提交答案。")
                        .setCancelButton(false)
                        .setSubmitButton("提交答案", object : HAlertDialog.OnButtonClickListener {
                            override fun onClick(dialog: HAlertDialog) {
                                //提交答案
                                config.submit.status = TPConfig.Submit.SUBMIT
                                SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiResult {
                                    override fun onSuccess(data: String) {
                                        //题目提交成功,返回
                                        routeHelper.backward()
                                    }
                                })
                            }
                        })
                        .build()
                        .show()
            } else {
                //进行保存操作
                SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiResult {
                    override fun onSuccess(data: String) {
                        routeHelper.backward()
                    }
                })
            }
        } else {
            routeHelper.backward()
        }
    }

    fun collectQuestion() {
        // Acts only when the current page is a question; cover and other pages are ignored.
        // shareQuestion applies the same check.
        if (doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) is TQuestion) {
            val question = doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) as TQuestion
            viewModel.collect(question)
        }
    }

    fun shareQuestion() {
        if (doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) is TQuestion) {
            val question = doExerciseAdapter.getItem(findViewById<ViewPager2>(R.id.viewPager).currentItem) as TQuestion
            // The share dialog gets both the activity and the current question.
            XPopup.Builder(context)
                    .asCustom(ShareDialog(activity, question))
                    .show()
        }
    }

    /**
     * The sheet gets the submit type and all question groups. Tapping a question jumps straight to
     * its page. The submit button needs confirmation in COMMIT_DO mode before a final submit. In
     * other modes it opens the statistics screen without submitting.
     */
    fun openSheet(data: TPConfig.Menu) {
        data.doSheet(context, config.submit.type, config.questionGroups, object : SheetDialog.OnOperateListener {
            override fun onItemClick(question: TQuestion?) {
                //跳转到题目位置
                findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(doExerciseAdapter.getIndex(question), true)
            }

            override fun onSubmitClick() {
                //点击系统卷的交卷
                //提交并跳转到报告页
                if (config.commit == TPConfig.COMMIT_DO) {
                    HAlertDialog.Builder(context)
                            .setTitle("温馨提示")
                            .setMessage("是否确认完成答题并提交答案？")
                            .setSubmitButton("确认", object : HAlertDialog.OnButtonClickListener {
                                // The statistics screen opens and this page is removed only after
                                // the submit succeeds.
                                override fun onClick(dialog: HAlertDialog) {
                                    //提交答案
                                    config.submit.status = TPConfig.Submit.SUBMIT
                                    SubmitHelper.submit(activity, config, doExerciseAdapter.questions, object : ApiResult {
                                        override fun onSuccess(data: String) {
                                            ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                                            //移除最后一页
                                            routeHelper.backward()
                                        }
                                    })
                                }
                            })
                            .build()
                            .show()
                } else {
                    ExerciseStatisticsActivity.open(routeHelper, config.toJson())
                    //移除最后一页
                    routeHelper.backward()
                }
            }
        })
    }

}
