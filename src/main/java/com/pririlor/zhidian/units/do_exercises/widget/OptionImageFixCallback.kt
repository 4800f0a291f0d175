/*
 * create gives the option column a width limit of the window width less 96dp, and onImageReady
 * sizes each image through CusImageFixCallback.fit. For example, with a 1080px window, density 3
 * and 96dp as 288px, the limit is 792. A 300×200 image scales to 900px wide, is capped at 792 and
 * gets a height of 200·792/300 = 528.
 */
package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import com.pririlor.zhidian.utils.DisplayUtil
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

/**
 * Sizes an image of an option: as CusImageFixCallback, within the narrower option text column.
 */
class OptionImageFixCallback private constructor(private val maxWidth: Int, private val density: Float) : ImageFixCallback {

    companion object {
        fun create(context: Context): OptionImageFixCallback =
            OptionImageFixCallback(DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 96f), context.resources.displayMetrics.density)
    }

    override fun onImageReady(holder: ImageHolder, width: Int, height: Int) =
        CusImageFixCallback.fit(holder, width, height, maxWidth, density)
}
