/*
 * Shows per-subject progress lists as tabs over a ViewPager, with one ProgressItemFragment for
 * each subject. initData creates the view model and pager adapter, and initView styles the tabs.
 * Each page change saves the position and posts a sticky SubjectSortEvent. onResume calls
 * constructUnitData on every resume. onConstructUnitData reloads the view model and builds the
 * pages only when the adapter is empty; otherwise it refreshes the fragments already there.
 */
package com.pririlor.zhidian.units.progress.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import androidx.viewpager.widget.ViewPager

import com.loper7.tab_expand.ext.toPx
import com.loper7.tab_expand.indicator.LinearIndicator
import com.loper7.tab_expand.text.BaseText
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.SubjectSortEvent
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.progress.Progress
import com.pririlor.zhidian.units.progress.viewmodel.ProgressViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_question_set_list.*

import org.greenrobot.eventbus.EventBus

class ProgressListActivity : BaseActivity() {

    lateinit var viewModel: ProgressViewModel
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Progress()

    override fun initData(bundle: Bundle?) {
        viewModel = ProgressViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun bindLayout(): Int = R.layout.activity_question_set_list

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList takes the first entry whose states match. The empty array matches every
        // state, so it must stay last or selected tabs would never get their color.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected), // 选中状态
            intArrayOf() // 默认状态
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.common333), // 选中状态下的颜色
            Theme.instance().color(R.color.common666)  // 默认状态下的颜色
        )

        tabLayout.tabTextColors = ColorStateList(states, colors)
        btn_order.setTextColor(Theme.instance().color(R.color.primary))
        // The indicator is created by reflection through its no-argument constructor and then
        // bound to this tab layout.
        val indicator = LinearIndicator::class.java.newInstance()
        indicator.bindTabLayout(tabLayout)
        indicator
            .setHeight(4.toPx())
            .setWidth(20.toPx())
            .bind()
        img_menu.visibility=View.GONE
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                viewModel.savePosition(position)
                // A sticky post is kept by EventBus, so subscribers that register after the page
                // change still receive the latest event.
                EventBus.getDefault().postSticky(SubjectSortEvent(true))
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun reload(options: String?) {
    }

    override fun doBusiness() {
    }

    override fun loadingTarget(): View? = null

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Reloading on every resume refreshes the title and subject data before the adapter check
        // below.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        btn_order.visibility=View.GONE
        // Pages are added only on the first load. Later resumes skip rebuilding, which keeps
        // duplicate tabs out of the adapter.
        if (adapter.count <= 0) {
            viewModel.subjectList.forEach { bean ->
                adapter.add(ProgressItemFragment.newInstance(bean.key),bean.shortname)
            }
            viewPager.adapter = adapter
            viewPager.setScroll(true)
            // The limit is set to the page count so every fragment stays alive, which lets the
            // refresh branch reach all of them.
            viewPager.offscreenPageLimit = adapter.count
            tabLayout.setupWithViewPager(viewPager)
            val text = BaseText::class.java.newInstance()
            text.bindTabLayout(tabLayout)
            text
                .setSelectTextBold(true)
                .setNormalTextBold(false)
                .setNormalTextSize(15f)
                .setSelectTextSize(17f)
                .bind()
            // This guard covers an empty subject list, where there is no page to select. Otherwise
            // the saved position is restored without a scroll animation.
            if (adapter.count > 0) {
                viewPager.setCurrentItem(viewModel.position, false)
            }
        } else {
            (adapter.fragments.filterIsInstance<ProgressItemFragment>()).forEach { it.refresh() }
        }

    }

    override fun onResume() {
        super.onResume()
        // Calling this on each resume is what triggers onConstructUnitData, so returning to the
        // screen reloads it.
        constructUnitData()
    }
}
