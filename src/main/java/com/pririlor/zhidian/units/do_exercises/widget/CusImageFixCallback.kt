package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import com.pririlor.zhidian.utils.DisplayUtil
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.callback.ImageFixCallback

/**
 * Sizes an image of a stem, material or analysis text: its natural size in dp, at most the page
 * width (less margins), keeping its aspect.
 */
class CusImageFixCallback private constructor(private val maxWidth: Int, private val density: Float) : ImageFixCallback {

    companion object {
        fun create(context: Context): CusImageFixCallback =
            CusImageFixCallback(DisplayUtil.getWindowWidth(context) - DisplayUtil.dip2px(context, 32f), context.resources.displayMetrics.density)

        fun fit(holder: ImageHolder, width: Int, height: Int, maxWidth: Int, density: Float) {
            if (width <= 0 || height <= 0) return
            val w = minOf((width * density).toInt(), maxWidth)
            holder.width = w
            holder.height = height * w / width
        }
    }

    override fun onImageReady(holder: ImageHolder, width: Int, height: Int) = fit(holder, width, height, maxWidth, density)
}
