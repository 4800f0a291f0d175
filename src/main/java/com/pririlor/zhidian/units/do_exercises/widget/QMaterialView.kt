/*
 * Shows a question's materials as swipeable pages in a ViewPager2, with a tab strip that follows
 * the pages in both directions. initView sets the tab colours from Theme, attaches the adapter and
 * hooks up the drag button, and loadTheme later reapplies colours from ThemeModel's exercise
 * palette. bindData rebuilds the tabs and the adapter contents from the same material list, then
 * registers a fresh page callback. Selecting a tab scrolls the pager, and a page change selects
 * the matching tab with the tab listener detached for that moment.
 */
package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.androidkun.xtablayout.XTabLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.units.do_exercises.adapter.ExerciseMaterialAdapter
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeModel
import com.pririlor.zhidian.widget.StackViewTouchListener
import kotlinx.android.synthetic.main.view_do_exercise_material.view.*

class QMaterialView : QWidget {

    lateinit var adapter: ExerciseMaterialAdapter
    // The page callback of the last bindData, dropped when the view is bound again.
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun initView() {
        tabLayout.setSelectedTabIndicatorColor(
            Theme.instance().color(R.color.primary)
        )
        // ColorStateList uses the first state set that matches, so selected tabs get primary and
        // the empty set catches every other tab with common666; swapping the two rows would make
        // every tab common666.
        var tabStates = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val tabColors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )
        tabLayout.setTabTextColors(ColorStateList(tabStates, tabColors))
        adapter = ExerciseMaterialAdapter(context)
        viewPager.adapter = adapter
        // One StackViewTouchListener, built over btn_drag and frame_material, handles all touches
        // on the drag button.
        val touchListener = StackViewTouchListener(btn_drag, frame_material)
        btn_drag.setOnTouchListener(touchListener)
    }

    override fun loadTheme() {
        tabLayout.setSelectedTabIndicatorColor(
            ThemeModel.instance().exerciseColors.primary
        )
        var tabStates = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val tabColors = intArrayOf(
            ThemeModel.instance().exerciseColors.primary,
            ThemeModel.instance().exerciseColors.common666
        )
        tabLayout.setTabTextColors(ColorStateList(tabStates, tabColors))
        // Only loadTheme sets the drag icon, and it comes from the exercise palette.
        iv_drag.setImageResource(
            ThemeModel.instance().exerciseColors.dragRes
        )
    }

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_material
    }

    override fun bindListener() {

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each event, including the initial down, asks the ancestors not to intercept, so an
        // enclosing scrolling container does not take swipes meant for the pager or the drag
        // button.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }

    override fun doBusiness() {
    }

    // Maps a tab click to a smooth scroll to the page at the same index.
    var tabSelectedListeenr: XTabLayout.OnTabSelectedListener = object : XTabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: XTabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: XTabLayout.Tab?) {
        }

        override fun onTabSelected(tab: XTabLayout.Tab?) {
            viewPager.setCurrentItem(tab!!.position, true)
        }

    }

    fun bindData(question: TQuestion) {
        // Tabs are rebuilt one per material in list order, so tab index N always names adapter
        // page N, which both listeners rely on.
        tabLayout.removeAllTabs()
        question.material!!.forEach {
            tabLayout.addTab(tabLayout.newTab().setText(it.label))
        }
        // A single material (size 1) hides the strip, and two or more show it.
        tabLayout.visibility = if (question.material!!.size > 1) View.VISIBLE else View.GONE
        adapter.clear()
        adapter.addAll(question.material)
        tabLayout.setOnTabSelectedListener(tabSelectedListeenr)
        // Drops the previous bind's callback so repeated binds do not stack up several callbacks
        // on the same pager.
        pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Detach the tab listener so selecting the tab doesn't scroll the pager back
                tabLayout.setOnTabSelectedListener(null)
                // The tab must exist because tabs and pages come from the same material list.
                tabLayout.getTabAt(position)!!.select()
                tabLayout.setOnTabSelectedListener(tabSelectedListeenr)
            }

        }
        viewPager.registerOnPageChangeCallback(pageChangeCallback!!)
    }
}
