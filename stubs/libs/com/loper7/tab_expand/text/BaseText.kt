// Part of the tablayout-ext replacement: text size (sp) and boldness of a material TabLayout's selected and other
// tabs, kept up to date as the selection changes.
package com.loper7.tab_expand.text

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import com.google.android.material.tabs.TabLayout

class BaseText {
    private var tabLayout: TabLayout? = null
    private var selectBold = true
    private var normalBold = false
    private var selectSize = 16f
    private var normalSize = 14f

    fun bindTabLayout(tabLayout: TabLayout) {
        this.tabLayout = tabLayout
    }

    fun setSelectTextBold(bold: Boolean): BaseText {
        selectBold = bold
        return this
    }

    fun setNormalTextBold(bold: Boolean): BaseText {
        normalBold = bold
        return this
    }

    fun setSelectTextSize(sp: Float): BaseText {
        selectSize = sp
        return this
    }

    fun setNormalTextSize(sp: Float): BaseText {
        normalSize = sp
        return this
    }

    fun bind() {
        val tabs = tabLayout ?: return
        for (i in 0 until tabs.tabCount) style(tabs.getTabAt(i))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = style(tab)
            override fun onTabUnselected(tab: TabLayout.Tab) = style(tab)
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun style(tab: TabLayout.Tab?) {
        val view = tab?.view ?: return
        for (i in 0 until view.childCount) {
            val text = view.getChildAt(i) as? TextView ?: continue
            val selected = tab.isSelected
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) selectSize else normalSize)
            text.typeface = Typeface.defaultFromStyle(if (if (selected) selectBold else normalBold) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
