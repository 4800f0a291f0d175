/*
 * Hosts a tabbed pager with one TaskResultItemFragment page per tab from TaskResultViewModel, and
 * every page gets the task id from the launching intent's "id" extra. initData creates the view
 * model and the pager adapter, and initView colours the tab strip from the theme.
 * onConstructUnitData then loads the view model, sets the title and builds the pages, so it
 * depends on initData having run first.
 */
package com.pririlor.zhidian.units.task.page

import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.task.Task
import com.pririlor.zhidian.units.task.viewmodel.TaskResultViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.NoScrollViewPager
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class TaskResultActivity : BaseActivity() {

    lateinit var viewModel: TaskResultViewModel;
 lateinit var adapter: FragmentTitlePagerAdapter

    override fun bindLayout() = R.layout.activity_task

    override fun unitInstance(): BaseUnit = Task()

    override fun initData(extras: Bundle?) {
        viewModel = TaskResultViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun reload(options: String?) {

    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary));
        findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(Theme.instance().color(R.color.common666),Theme.instance().color(R.color.common333));
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load();

        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title;

        // Clearing keeps repeated calls from stacking duplicate pages.
        adapter.clear()
        // With no tabs the title is still set, but the pager and tab strip are never attached.
        val tabs = viewModel.tabs ?: return
        for (tab in tabs) {
            val id = intent.getStringExtra("id")
            // A missing "id" extra or a null tab throws a NullPointerException here.
            adapter.add(TaskResultItemFragment.newInstance(id!!, tab!!), tab.text)
        }
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // Matching the limit to the page count keeps every page alive, e.g. 3 tabs give a limit of
        // 3, so switching tabs never recreates a fragment.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        // 绑定 viewPager
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager));
    }

}
