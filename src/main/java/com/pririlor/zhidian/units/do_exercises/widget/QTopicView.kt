/*
 * Renders a question's stem as rich text with tappable images, plus optional video and audio
 * buttons. initView styles both buttons from Theme resources. loadTheme restyles them, tints their
 * icons and sets the stem text color from ThemeModel's exercise palette. bindData sizes the stem
 * text by the menu font scale and shows each button only when the question has a matching video or
 * audio value. It also loads the title through RichText and wires the buttons to open
 * VideoActivity.
 */
package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.pririlor.zhidian.R
import com.pririlor.zhidian.units.do_exercises.model.ExercisePageBuildHelper
import com.pririlor.zhidian.units.do_exercises.model.TPConfig
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.units.do_exercises.page.other.VideoActivity
import com.pririlor.zhidian.utils.RouteHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeModel
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.PhotoBrowse
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener

import kotlinx.android.synthetic.main.view_do_exercise_topic.view.*

class QTopicView : QWidget {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_topic
    }

    override fun initView() {
        btn_topic_video.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, R.color.primary)
        iv_topic_video.background = ThemeShapeUtils.getRound(context, 30, R.color.primary)
        tv_topic_video.setTextColor(Theme.instance().color(R.color.primary))
        iv_topic_video.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_video))

        btn_topic_audio.background = ThemeShapeUtils.getStrokeRound(context, 30, 1, R.color.primary)
        iv_topic_audio.background = ThemeShapeUtils.getRound(context, 30, R.color.primary)
        tv_topic_audio.setTextColor(Theme.instance().color(R.color.primary))
        iv_topic_audio.setImageBitmap(Theme.instance().icon(R.drawable.ic_answer_audio))
    }

    override fun loadTheme() {
        ThemeModel.tintImage(iv_topic_video, ThemeModel.instance().exerciseColors.background)
        ThemeModel.tintImage(iv_topic_audio, ThemeModel.instance().exerciseColors.background)

        tv_topic_text.setTextColor(ThemeModel.instance().exerciseColors.common333)

        btn_topic_video.background = ThemeShapeUtils.getStrokeRoundDrawable(context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_video.background = ThemeShapeUtils.getRoundDrawable(context, 30, ThemeModel.instance().exerciseColors.primary)

        btn_topic_audio.background = ThemeShapeUtils.getStrokeRoundDrawable(context, 30, 1, ThemeModel.instance().exerciseColors.primary)
        iv_topic_audio.background = ThemeShapeUtils.getRoundDrawable(context, 30, ThemeModel.instance().exerciseColors.primary)
    }

    override fun bindListener() {
    }
    override fun doBusiness() {}
    fun bindData(question: TQuestion) {
        // The base size of 16sp is multiplied by the configured scale; for example, a scale of
        // 1.25 gives 20sp.
        val fontScale = TPConfig.Menu.getFontScale(context)
        tv_topic_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * fontScale)

        // An empty or null video value hides the button with GONE, so it takes no layout space;
        // the audio button follows the same rule.
        btn_topic_video.visibility = if (TextUtils.isEmpty(question.video)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        btn_topic_audio.visibility = if (TextUtils.isEmpty(question.audio)) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The title passes through ExercisePageBuildHelper.buildUrl before rendering. Tapping an
        // image opens a single-photo browser on the URL picked by position from the list RichText
        // supplies.
        RichText.from(ExercisePageBuildHelper.buildUrl(question.title))
                .scaleType(ImageHolder.ScaleType.fit_xy)
                .size(Int.MIN_VALUE, Int.MIN_VALUE)
                .resetSize(false)
                .autoFix(false)
                .fix(CusImageFixCallback.create(context))
                .imageClick(object : OnImageClickListener {
                    override fun imageClicked(imageUrls: List<String>, position: Int) {
                        PhotoBrowse.showSingle(context, imageUrls[position]).show()
                    }
                })
                .into(tv_topic_text)
        // Click listeners are set on every bind and replace the earlier ones, so each button opens
        // the current question's media. The last argument is false for video and true for audio.
        btn_topic_video.setOnClickListener {
            VideoActivity.start(RouteHelper(context),"视频题干", question.video, false)
        }
        btn_topic_audio.setOnClickListener {
            VideoActivity.start(RouteHelper(context),"音频题干", question.audio, true)
        }
    }
}
