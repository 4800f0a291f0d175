/*
 * Shows a centered popup whose message text and single button label come from the constructor.
 * Pressing the button calls the optional listener set through setOnClickListener, then dismisses
 * the popup. The popup is as wide as the window minus 100dp and sits on a rounded white
 * background.
 */
package com.pririlor.zhidian.units.course.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import com.allen.library.SuperButton
import com.lxj.xpopup.core.CenterPopupView
import com.pririlor.zhidian.R
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils

@SuppressLint("ViewConstructor")
class JoinQQGroupDialog(context: Context, private val tips: String, private val btn: String) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_join_group_tips

    override fun onCreate() {
        super.onCreate()


        findViewById<TextView>(R.id.tv_tips).text = tips
        findViewById<SuperButton>(R.id.btn_confirm).text = btn

        // The listener may be null, in which case the button only closes the popup; when present
        // it runs before dismiss.
        findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener {
            this.onClickListener?.onClick()
            dismiss()
        }

    }

    override fun getPopupWidth(): Int {
        return DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 100F)
    }

    override fun getBackground(): Drawable {
        return ThemeShapeUtils.getRound(context, 10, R.color.white)
    }

    private var onClickListener: OnClickListener? = null

    /**
     * Returns this so the listener can be chained right after construction, before the dialog is
     * handed to a popup builder.
     */
    fun setOnClickListener(onClickListener: OnClickListener?): JoinQQGroupDialog {
        this.onClickListener = onClickListener
        return this
    }

    interface OnClickListener {
        fun onClick()
    }

}
