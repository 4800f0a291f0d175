/*
 * Shows the analysis section under a question: the explanation text as rich text with tappable
 * images, audio and video entries, knowledge-point labels, a correction button, and a paid branch
 * that hides the analysis behind a buy link. initView colors the views from Theme resource colors.
 * loadTheme recolors many of the same views from ThemeModel exercise colors. bindData fills
 * everything from one TQuestion and sets the click listeners.
 */
package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.pririlor.zhidian.R
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.do_exercises.model.ExercisePageBuildHelper
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.units.do_exercises.page.other.ErrorCorrectionActivity
import com.pririlor.zhidian.units.do_exercises.page.other.VideoActivity
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.RouteHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeModel
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.PhotoBrowse
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

import kotlinx.android.synthetic.main.view_do_exercise_analyze.view.*

class QAnalyzeView : QWidget {
    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    // The synthetic view properties used below come from this same layout, so the two must stay in
    // step.
    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_analyze
    }

    // Colors set here for the audio, video, correction and group buttons and for the label text
    // are set again by loadTheme, so whichever of the two runs later decides the final color.
    override fun initView() {
        //初始化试题解析样式
        this.iv_analyze_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_analyze))
        this.btn_analyze_audio.setTextColor(Theme.instance().color(R.color.primary))
        this.btn_analyze_video.setTextColor(Theme.instance().color(R.color.primary))
        this.btn_analyze_correction.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()
        this.btn_analyze_correction.setTextColor(Theme.instance().color(R.color.primary))
        this.btn_qq_group.setShapeStrokeColor(Theme.instance().color(R.color.primary))
                .setUseShape()
        this.btn_qq_group.setTextColor(Theme.instance().color(R.color.primary))

        this.labels.setLabelTextColor(Theme.instance().color(R.color.primary))
        // Labels get a rounded background with radius 20, filled with the primary color passed
        // through getTranColor with 0.1.
        this.labels.setLabelBackgroundDrawable(ThemeShapeUtils.getRoundDrawable(context, 20, ThemeShapeUtils.getTranColor(R.color.primary, .1F)))

        // Assigning flags replaces every existing paint flag with underline alone, which clears
        // anti-aliasing; that is why the next line turns it back on.
        this.btn_analyze_buy.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        this.btn_analyze_buy.paint.isAntiAlias = true //抗锯齿
    }

    // Only colors are refreshed here; the label background and the buy link's underline keep what
    // initView set.
    override fun loadTheme() {
        ThemeModel.tintImage(iv_analyze_ico, ThemeModel.instance().exerciseColors.common333)
        tv_analyze_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_analyze_audio_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_analyze_video_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        btn_analyze_audio.setTextColor(ThemeModel.instance().exerciseColors.primary)
        btn_analyze_video.setTextColor(ThemeModel.instance().exerciseColors.primary)
        btn_analyze_correction.setTextColor(ThemeModel.instance().exerciseColors.primary)
        btn_analyze_correction.setShapeStrokeColor(ThemeModel.instance().exerciseColors.primary)
                .setUseShape()

        btn_qq_group.setTextColor(ThemeModel.instance().exerciseColors.primary)
        btn_qq_group.setShapeStrokeColor(ThemeModel.instance().exerciseColors.primary)
                .setUseShape()


        labels.setLabelTextColor(ThemeModel.instance().exerciseColors.primary)

        tv_divider.setBackgroundColor(ThemeModel.instance().exerciseColors.commonF6)
        tv_analyze_text.setTextColor(ThemeModel.instance().exerciseColors.common666)

        tv_analyze_buy_tips.setTextColor(ThemeModel.instance().exerciseColors.common666)
        btn_analyze_buy.setTextColor(ThemeModel.instance().exerciseColors.primary)
    }

    override fun bindListener() {
    }

    override fun doBusiness() {
    }

    fun bindData(question: TQuestion) {
        // With no analysis the method returns before touching anything, so visibility and
        // listeners from a previously bound question stay as they were.
        val analyze = question.getAnalyze() ?: return

        // Null or empty text hides the view, but the rich-text load below still runs with that
        // text.
        tv_analyze_text.visibility =
            if (analyze.getText() != null && analyze.getText()!!.isNotEmpty()) View.VISIBLE
            else View.GONE

        RichText.from(ExercisePageBuildHelper.buildUrl(analyze.getText()))
            .scaleType(ImageHolder.ScaleType.fit_xy)
            .size(Int.MIN_VALUE, Int.MIN_VALUE)
            .resetSize(false)
            .autoFix(false)
            .fix(CusImageFixCallback.create(context))
            .imageClick(object : OnImageClickListener {
                // Only the tapped image is opened, picked from the list by position.
                override fun imageClicked(imageUrls: MutableList<String>, position: Int) {
                    PhotoBrowse.showSingle(context, imageUrls[position]).show()
                }
            })
            .into(tv_analyze_text)

        //音频解析
        linear_analyze_audio.visibility = if (analyze.getAudio() != null && analyze.getAudio()!!.isNotEmpty()) View.VISIBLE else View.GONE
        //视频解析
        linear_analyze_video.visibility = if (analyze.getVideo() != null && analyze.getVideo()!!.isNotEmpty()) View.VISIBLE else View.GONE
        //知识点
        if (analyze.getKnowledges() != null && analyze.getKnowledges()!!.isNotEmpty()) {
            labels.visibility = View.VISIBLE
            // Each label shows the value of its knowledge entry; the other two lambda parameters
            // are ignored.
            labels.setLabels(analyze.getKnowledges()) { _, _, knowledge -> knowledge.value }
        } else {
            labels.visibility = View.GONE
        }

        // Listeners are replaced on every bind, so each one captures the analysis of the question
        // bound last; audio and video open the same activity and differ only in title and the
        // final flag (true for audio).
        linear_analyze_video.setOnClickListener {
            VideoActivity.start(RouteHelper(context), "视频解析", analyze.video, false)
        }
        linear_analyze_audio.setOnClickListener {
            VideoActivity.start(RouteHelper(context), "音频解析", analyze.audio, true)
        }
        //纠错
        btn_analyze_correction.setOnClickListener {
            // The correction screen gets the question id under the key "qid".
            RouteHelper(context)
                .builder()
                .setCls(ErrorCorrectionActivity::class.java)
                .addParams("qid", question.getId())
                .build().forward()
        }

        btn_qq_group.setOnClickListener {
        }

        //需要支付查看解析
        if (analyze.needPay()) {
            linear_analyze_buy.visibility = View.VISIBLE
            linear_analyze.visibility = View.GONE

            btn_analyze_buy.setOnClickListener {
                // With no first identity the purchase cannot be addressed, so the user gets an
                // alert and nothing opens.
                if (analyze.getFirstIdentity() == null) {
                    Alert.open("身份信息获取错误，请联系客服")
                    return@setOnClickListener
                }

                val productCaseArr = JSONArray().apply {
                    this.add(JSON.toJSON(mutableMapOf<String, Any>().apply {
                        this["no"] = analyze.getFirstIdentity()!!.no
                        this["case"] = DataStructureHelper.getInstance(context)
                                           .buildProductCase(analyze.getFirstIdentity()!!).id
                        this["count"] = 1
                    }))
                }

                // The identity number is appended as the no query parameter of the openUnit
                // command.
                Pdu.cmd.run(context, "openUnit://identity?no=" + analyze.getFirstIdentity()!!.no)
            }

        } else {
            // This branch also restores the analysis panel when a view that showed the paid state
            // is rebound to a free question.
            linear_analyze_buy.visibility = View.GONE
            linear_analyze.visibility = View.VISIBLE
        }
    }
}
