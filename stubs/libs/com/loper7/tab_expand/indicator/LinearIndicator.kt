// Replacement for tablayout-ext (com.loper7.tab_expand), not served by a registry here: gives a material TabLayout
// a fixed-size rounded indicator (width/height in px) centred under the selected tab, in the layout's indicator colour.
package com.loper7.tab_expand.indicator

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import com.google.android.material.tabs.TabLayout

class LinearIndicator {
    private var tabLayout: TabLayout? = null
    private var width = 0
    private var height = 0

    fun bindTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }

    fun setWidth(width: Int): LinearIndicator {
        this.width = width
        return this
    }

    fun setHeight(height: Int): LinearIndicator {
        this.height = height
        return this
    }

    fun bind() {
        val tabs = tabLayout ?: return
        tabs.setSelectedTabIndicator(Indicator(width, height))
        tabs.setSelectedTabIndicatorHeight(height)
    }

    /** Draws a width x height bar centred at the bottom of the bounds the TabLayout gives it. */
    private class Indicator(private val barWidth: Int, private val barHeight: Int) : Drawable() {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        override fun draw(canvas: Canvas) {
            val b = bounds
            val w = if (barWidth > 0) barWidth.toFloat() else b.width().toFloat()
            val rect = RectF(b.exactCenterX() - w / 2, (b.bottom - barHeight).toFloat(), b.exactCenterX() + w / 2, b.bottom.toFloat())
            canvas.drawRoundRect(rect, barHeight / 2f, barHeight / 2f, paint)
        }

        override fun getIntrinsicHeight() = barHeight

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        /** TabLayout tints its indicator with the selected-indicator colour. */
        override fun setTintList(tint: ColorStateList?) {
            paint.color = tint?.defaultColor ?: Color.BLACK
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity() = PixelFormat.TRANSLUCENT
    }
}
