/*
 * Shows a title bar over a tab strip tied to a pager of fragments, with one page for each tab that
 * TaskViewModel provides. initData creates the view model and adapter, and initView styles the
 * tabs. onConstructUnitData then loads the view model, sets the title and rebuilds the pages, so
 * it needs initData to have run first.
 */
package com.pririlor.zhidian.units.task.page

import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.task.Task
import com.pririlor.zhidian.units.task.viewmodel.TaskViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.NoScrollViewPager
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

class TaskActivity : BaseActivity() {

    /**
     * Reading this or adapter before initData assigns them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: TaskViewModel

    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Task()

    override fun initData(bundle: Bundle?) {
        viewModel = TaskViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The first colour is for unselected tabs and the second for the selected tab.
        findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(
            Theme.instance().color(R.color.common666),
            Theme.instance().color(R.color.common333)
        )
    }

    override fun bindLayout(): Int = R.layout.activity_task

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = viewModel.title
        // Clearing first stops pages from piling up when unit data is built more than once.
        adapter.clear()
        // Without tabs the pager is left untouched
        val tabs = viewModel.tabs ?: return
        tabs.forEach {
            adapter.add(TaskItemFragment.newInstance(it), it.text)
        }
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<NoScrollViewPager>(R.id.viewPager).setScroll(true)
        // The limit equals the page count, so with 3 tabs all 3 fragments stay alive while
        // switching tabs.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = adapter.count
        // This rebuilds the tab strip from the adapter's pages, taking each label from the
        // adapter's page title.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
    }

    override fun reload(options: String?) {
    }

}
