/*
 * Shows the practice progress report for the subject the user has chosen. initView applies theme
 * colors, icons and number fonts. onConstructUnitData loads the view model, fills labels and
 * shortcut cards, and wires the reset and subject-picker actions. loadDataFromApi then sends two
 * requests keyed by the stored subject key: the report request fills the counters, progress ring
 * and right rate, and the continue request shows or hides the resume card. The reset, a subject
 * change and every onResume all call loadDataFromApi again, so the screen refetches whenever it
 * comes back to the front.
 */
package com.pririlor.zhidian.units.progress.page

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.SubjectBean
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.utils.SubjectHelper
import com.pririlor.zhidian.units.progress.Progress
import com.pririlor.zhidian.units.progress.viewmodel.ProgressViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.CircleProgressView
import com.pririlor.zhidian.widget.ShadowLayout
import com.pririlor.zhidian.widget.dialog.BottomSubjectDialog
import com.pririlor.zhidian.widget.dialog.HAlertDialog
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import java.util.LinkedHashMap

class ProgressActivity : BaseActivity() {

    /**
     * Assigned in initData; reading it before that throws UninitializedPropertyAccessException,
     * and its text fields are only filled after load() runs in onConstructUnitData.
     */
    lateinit var viewModel: ProgressViewModel


    override fun initData(bundle: Bundle?) {
        viewModel = ProgressViewModel()
    }
    //填充view
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Covers the view returned by loadingTarget with the loading state until the report
        // request calls showSuccess; the safe call skips this when loadService is null.
        loadService?.showCallback(LoadingCallback::class.java)
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setTextColor(Theme.instance().color(
            R.color.common333))
        // The rounded background and the shadow below both use the primary color passed through
        // getTranColor, with factors 0.1f and 0.15f, so they follow the active theme.
        findViewById<LinearLayout>(R.id.linear_continue).setBackground(ThemeShapeUtils.getRoundDrawable(context,
            10,ThemeShapeUtils.getTranColor(R.color.primary,0.1f)))
        findViewById<ShadowLayout>(R.id.shadow_continue).setShadowColor(ThemeShapeUtils.getTranColor(
            R.color.primary,0.15f))
        findViewById<TextView>(R.id.tv_continue).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<SuperButton>(R.id.btn_reset).setShapeStrokeColor(Theme.instance().color(R.color.divider)).setUseShape()
        findViewById<SuperButton>(R.id.btn_reset).setTextColor(Theme.instance().color(R.color.common999))

        findViewById<ImageView>(R.id.iv_progress_collect).setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_collect))
        findViewById<ImageView>(R.id.iv_progress_mark).setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_mark))
        findViewById<ImageView>(R.id.iv_progress_mistake).setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_mistake))
        findViewById<ImageView>(R.id.iv_progress_questions).setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_questions))
        findViewById<ImageView>(R.id.iv_exercise_number).setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_exercise_total))
        findViewById<ImageView>(R.id.iv_right_rate).setImageBitmap(Theme.instance().icon(R.drawable.ic_progress_right_rate))
        findViewById<TextView>(R.id.tv_exercise_number).setTextColor(Theme.instance().color(R.color.secondary))
        findViewById<TextView>(R.id.tv_right).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_progress).setTypeface(Theme.instance().numberFont())
        findViewById<TextView>(R.id.tv_exercise_number).setTypeface(Theme.instance().numberFont())
        findViewById<TextView>(R.id.tv_exercise_total).setTypeface(Theme.instance().numberFont())
        findViewById<TextView>(R.id.tv_right).setTypeface(Theme.instance().numberFont())
        findViewById<TextView>(R.id.tv_mistake).setTypeface(Theme.instance().numberFont())
        findViewById<TextView>(R.id.tv_mark).setTypeface(Theme.instance().numberFont())
        findViewById<TextView>(R.id.tv_question).setTypeface(Theme.instance().numberFont())
        findViewById<TextView>(R.id.tv_collect).setTypeface(Theme.instance().numberFont())
        // The ring's first-progress color uses factor 1f; the widths and the dot diameter set next
        // are fixed values, not theme values.
        findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgressColor(ThemeShapeUtils.getTranColor(
            R.color.primary,1f))
        findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgressWidth(13f)
        findViewById<CircleProgressView>(R.id.circleProgress).setShadowWidth(3f)
        findViewById<CircleProgressView>(R.id.circleProgress).setMaxProgressWidth(5f)
        findViewById<CircleProgressView>(R.id.circleProgress).setDotColor(Theme.instance().color(R.color.white))
        findViewById<CircleProgressView>(R.id.circleProgress).setDotDiameter(8f)
    }

    /**
     * The loading and timeout overlays are placed over the refresh layout, not the whole window.
     */
    override fun loadingTarget(): View {
        return findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }

    override fun unitInstance(): BaseUnit {
        return  Progress()
    }

    @SuppressLint("SetTextI18n")
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() must run first, because the title, button texts and the four shortcut entries
        // read below come from it.
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.setText(viewModel.title)
        findViewById<TextView>(R.id.tv_continue).setText(viewModel.continueBtn.text)
        findViewById<SuperButton>(R.id.btn_reset).setText(viewModel.resetBtn.text)

        // Each of the four shortcut cards follows the same rule: if the view model has the entry,
        // its label is set and a tap runs the entry's cmd through Pdu.cmd.run; if not, the card is
        // GONE and takes no space.
        if (viewModel.collect !=null){
            findViewById<TextView>(R.id.tv_collect_label).setText(viewModel.collect.text)
            findViewById<ShadowLayout>(R.id.fl_collect).visibility = View.VISIBLE
            findViewById<ShadowLayout>(R.id.fl_collect).setOnClickListener {
                Pdu.cmd.run(context,viewModel.collect.cmd)
            }
        }else{
            findViewById<ShadowLayout>(R.id.fl_collect).visibility = View.GONE
        }
        if (viewModel.mark !=null){
            findViewById<TextView>(R.id.tv_note_label).setText(viewModel.mark.text)
            findViewById<ShadowLayout>(R.id.fl_mark).visibility = View.VISIBLE
            findViewById<ShadowLayout>(R.id.fl_mark).setOnClickListener {
                Pdu.cmd.run(context,viewModel.mark.cmd)
            }
        }else{
            findViewById<ShadowLayout>(R.id.fl_mark).visibility = View.GONE
        }
        if (viewModel.mistake !=null){
            findViewById<TextView>(R.id.tv_wrong_label).setText(viewModel.mistake.text)
            findViewById<ShadowLayout>(R.id.fl_mistake).visibility = View.VISIBLE
            findViewById<ShadowLayout>(R.id.fl_mistake).setOnClickListener {
                Pdu.cmd.run(context,viewModel.mistake.cmd)
            }
        }else{
            findViewById<ShadowLayout>(R.id.fl_mistake).visibility = View.GONE
        }
        if (viewModel.question !=null){
            findViewById<TextView>(R.id.tv_questions_label).setText(viewModel.question.text)
            findViewById<ShadowLayout>(R.id.fl_question).visibility = View.VISIBLE
            findViewById<ShadowLayout>(R.id.fl_question).setOnClickListener {
                Pdu.cmd.run(context,viewModel.question.cmd)
            }
        }else{
            findViewById<ShadowLayout>(R.id.fl_question).visibility = View.GONE
        }
        // Reset asks for confirmation first; only the submit button posts the current subject key
        // to progress/resetSchedule, and a successful reply reloads the report.
        findViewById<SuperButton>(R.id.btn_reset).setOnClickListener {
            //重置
            //进入重置
            HAlertDialog.Builder(context).setTitle("温馨提示").setMessage("是否确认重置当前考试练习进度？").setSubmitButton( object : HAlertDialog.OnButtonClickListener {
                override fun onClick(dialog: HAlertDialog) {
                    // LinkedHashMap keeps insertion order, so the JSON body lists keys in the
                    // order they are put.
                    val map = LinkedHashMap<String,String>()
                    map.put("subject_key", SubjectHelper.getUserChoosedKey())
                    doApi("progress/resetSchedule",JSON.toJSONString(map),object :ApiResult{
                        override fun onSuccess(s: String) {
                            loadDataFromApi()
                        }
                    })
                }
            }).build().show()

        }
        // The picker saves the new key before reloading, because loadDataFromApi reads the key
        // from SubjectHelper rather than taking it as an argument.
        findViewById<TextView>(R.id.tv_project).setOnClickListener {
            XPopup.Builder(this).asCustom(BottomSubjectDialog(this, object : BottomSubjectDialog.MyClick {
                override fun onSelect(bean: SubjectBean) {
                    findViewById<TextView>(R.id.tv_project).setText(bean.name)
                    SubjectHelper.saveUserChoosedKey(bean.key)
                    loadDataFromApi()

                }
            })).show()
        }
        // Shows the loading state again just before the first fetch from this method.
        loadService?.showCallback(LoadingCallback::class.java)
        loadDataFromApi()

    }

    /**
     * Refetches on every resume, so counts changed on other screens show up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        //页面显示/隐藏回调，当前为显示
        loadDataFromApi()

    }

    /**
     * Builds one map with the subject key and uses it for both requests; only the report request
     * handles errors, by switching to the timeout state.
     */
    fun loadDataFromApi(){
        val map = LinkedHashMap<String, String>()
        map.put("subject_key", SubjectHelper.getUserChoosedKey())
        doApi("progress/getReport",JSON.toJSONString(map),object :ApiErrorResult(){
            override fun onSuccess(rt: String) {
                loadService?.showSuccess()
                val exercise = JsonUtil.getJsonData(rt,"rt.d.data.exercise")

               findViewById<TextView>(R.id.tv_exercise_number).setText(exercise.toString())
               // The total after the slash comes from the view model for the current key, not from
               // the response.
               findViewById<TextView>(R.id.tv_exercise_total).setText("/" + viewModel.getQuestionTotal(SubjectHelper.getUserChoosedKey()))

                //基于练习总数的进度值
                if(viewModel.getQuestionTotal(SubjectHelper.getUserChoosedKey())>0){
                    // An exercise value that is null, empty or zero shows 0; a non-numeric string
                    // makes toInt throw. Example: exercise "45" with a total of 300 gives
                    // 45/300*100 = 15, and toInt truncates, so 2 out of 3 gives 66.
                    if(!exercise.isNullOrEmpty() && exercise.toInt()>0){
                        val percent = ((exercise.toDouble() / viewModel.getQuestionTotal(SubjectHelper.getUserChoosedKey())) * 100).toInt()
                        findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgress(percent)
                        findViewById<TextView>(R.id.tv_progress).setText(percent.toString())
                    }else{
                        findViewById<TextView>(R.id.tv_progress).setText("0")
                        findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgress(0)
                    }
                }else{
                    findViewById<TextView>(R.id.tv_progress).setText("0")
                    findViewById<CircleProgressView>(R.id.circleProgress).setFirstProgress(0)
                }

                val wrong = JsonUtil.getJsonData(rt,"rt.d.data.wrong")
                // The right rate is 100 minus the truncated wrong percentage. For example, 40
                // exercises with 3 wrong gives 3/40*100 = 7.5, which truncates to 7, so 93 is
                // shown. No wrong answers shows 100, and no exercises shows 0.
                if(!exercise.isNullOrEmpty() && exercise.toInt()>0){
                    if(!wrong.isNullOrEmpty() && wrong.toInt()>0){

                        val wrongPercent =(((wrong.toDouble()) / exercise.toDouble()) * 100).toInt()

                        findViewById<TextView>(R.id.tv_right).setText((100-wrongPercent).toString())
                    }else{
                        findViewById<TextView>(R.id.tv_right).setText("100")
                    }
                }else{
                    findViewById<TextView>(R.id.tv_right).setText("0")
                }
                // The favorite, note and wrong counts are shown as the raw strings from the
                // response; the question-set count comes from the view model instead.
                val collect = JsonUtil.getJsonData(rt,"rt.d.data.favorite")
                findViewById<TextView>(R.id.tv_collect).setText(collect)
                val note = JsonUtil.getJsonData(rt,"rt.d.data.note")
                findViewById<TextView>(R.id.tv_mark).setText(note)
                findViewById<TextView>(R.id.tv_mistake).setText(wrong)
                findViewById<TextView>(R.id.tv_question).setText(viewModel.getQuestionSetTotal().toString())

            }

            // Any failure of the report request replaces the overlay with the timeout callback.
            override fun onError(msgJson: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }

        })

        // The continue request passes false as its first argument and has no error handler, so a
        // failure leaves the resume card as it was.
        doApi(false,"progress/getContinue",JSON.toJSONString(map),object : ApiResult {
            override fun onSuccess(rt: String?) {
                //可能会出现数据空或data空
                val data = JsonUtil.getJsonData(rt,"rt.d.data")
                //刷新文本
                findViewById<ShadowLayout>(R.id.shadow_continue).visibility = if(data.isNullOrEmpty()) View.GONE else View.VISIBLE
                // An empty data value hides the card; the name is still read from data.
                findViewById<TextView>(R.id.tv_unit).setText(JsonUtil.getJsonData(data,"name"))

                // Each load sets a new click listener that holds that load's data, so a tap always
                // uses the latest continue point. The type, no, item_no and name values go to
                // ApiHelper.toExercise together with routeHelper.
                findViewById<TextView>(R.id.tv_continue).setOnClickListener {
                    val map = LinkedHashMap<String, Any>()
                    map.put("type", JsonUtil.getJsonData(data,"type"));
                    map.put("no", JsonUtil.getJsonData(data,"no"));
                    map.put("item_no", JsonUtil.getJsonData(data,"item_no"));
                    map.put("title",JsonUtil.getJsonData(data,"name"))
                    ApiHelper.getInstance(this@ProgressActivity).toExercise(routeHelper,map)
                }
            }

        })




    }

    /**
     * Supplies the layout that the base class inflates for this screen.
     */
    override fun bindLayout(): Int {
        return R.layout.activity_progress
    }

    /**
     * Does nothing here; loading is driven by onConstructUnitData, onResume and the reset and
     * subject actions instead.
     */
    override fun reload(params: String?) {
    }
}
