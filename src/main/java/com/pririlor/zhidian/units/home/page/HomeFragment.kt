/*
 * Hosts the home tab. onConstructUnitData loads HomeViewModel, fills the top bar, and rebuilds the
 * pager with one HomeItemFragment per subject key, titled by its short name. The selected page is
 * saved through the view model on every page change and restored after each rebuild. The fragment
 * listens on EventBus only between onResume and onPause. Each of the two sticky events it handles
 * triggers a full rebuild and is removed, so it is handled once.
 */
package com.pririlor.zhidian.units.home.page

import android.view.View

import androidx.viewpager.widget.ViewPager

import cn.net.liantigou.pdu.Pdu

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseMainFragment
import com.pririlor.zhidian.event.SubjectGroupEvent
import com.pririlor.zhidian.event.SubjectSortEvent
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.home.Home
import com.pririlor.zhidian.units.home.viewmodel.HomeViewModel
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home tab: the subject group's title and exam countdown, the progress and search buttons, and
 * one HomeItemFragment page per subject of the group, reopening on the subject chosen last. It is
 * rebuilt when the subject group or the subject order changes.
 */
class HomeFragment : BaseMainFragment() {
    /**
     * Holds the top bar, the subject list and the saved position. Every binding below reads from
     * it after load.
     */
    private val viewModel = HomeViewModel()
    private lateinit var adapter: FragmentTitlePagerAdapter

    override fun getLayout(): Int = R.layout.fragment_home

    override fun unitInstance(): BaseUnit = Home()

    override fun loadingTarget(): View? = null

    override fun initData() {
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        tv_exam_days.setTextColor(Theme.instance().color(R.color.primary))
        btn_progress.setTextColor(Theme.instance().color(R.color.common666))
        btn_search.setTextColor(Theme.instance().color(R.color.common666))
        btn_edit.setTextColor(Theme.instance().color(R.color.primary))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
        viewPager.setScroll(true)
    }

    override fun initListener() {
        // The command is read when tapped, so it follows the top bar from the latest load.
        tv_title.setOnClickListener { Pdu.cmd.run(context, viewModel.topBar.title.cmd) }
        btn_progress.setOnClickListener { Pdu.cmd.run(context, viewModel.topBar.progress.cmd) }
        btn_search.setOnClickListener { Pdu.cmd.run(context, viewModel.topBar.search.cmd) }
        // Saving on the edit page posts SubjectSortEvent, which rebuilds this tab when it resumes.
        btn_edit.setOnClickListener { routeHelper.forward(EditSubjectActivity::class.java) }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Saved on every page change, so a later rebuild opens on this subject.
                viewModel.savePosition(position)
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.topBar.title.text
        tv_exam_days.text = viewModel.topBar.examDaysRemain
        // A top-bar entry missing from the loaded data hides its button.
        btn_progress.visibility = if (viewModel.topBar.progress == null) View.GONE else View.VISIBLE
        btn_search.visibility = if (viewModel.topBar.search == null) View.GONE else View.VISIBLE
        // The first build skips this because the adapter starts empty. A rebuild clears the old
        // pages before adding the new set.
        if (adapter.count > 0) adapter.clearFragment(viewPager)
        viewModel.subjectList.forEach { adapter.add(HomeItemFragment.newInstance(it.key), it.shortname) }
        // Reassigning the adapter and linking the tabs again makes the pager and tab strip show
        // the new set of pages.
        viewPager.adapter = adapter
        tabLayout.setupWithViewPager(viewPager)
        // Opens directly, without animation, on the saved subject. A saved position of 2 opens the
        // third subject.
        viewPager.setCurrentItem(viewModel.position, false)
    }

    override fun onResume() {
        super.onResume()
        // Back from practice: the point blocks show the new progress.
        adapter.fragments.forEach { if (it is HomeItemFragment && it.view != null) it.refresh() }
        // Registering here delivers any sticky event posted while the tab was away, such as
        // SubjectSortEvent from the edit page, as soon as the tab resumes.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSubjectGroupEvent(event: SubjectGroupEvent) {
        // Removed before rebuilding, so the next registration in onResume does not deliver it
        // again.
        EventBus.getDefault().removeStickyEvent(event)
        constructUnitData()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSubjectSortEvent(event: SubjectSortEvent) {
        // Same handling as the group event: the sticky copy is dropped, then the whole tab is
        // rebuilt.
        EventBus.getDefault().removeStickyEvent(event)
        constructUnitData()
    }
}
