/*
 * News tab. It creates and loads a NewsViewModel, shows its title and builds one NewsItemFragment
 * page for each category in a ViewPager tied to the tab layout. initData creates the pager adapter
 * before any data arrives. onConstructUnitData fills it only while it is empty, so later loads
 * refresh just the title.
 */
package com.pririlor.zhidian.units.course_list.page

import android.view.View

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseMainFragment
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.news.News
import com.pririlor.zhidian.units.news.page.NewsItemFragment
import com.pririlor.zhidian.units.news.viewmodel.NewsViewModel
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.fragment_news.*

/**
 * The news tab: one NewsItemFragment page per news category ("p.news_tag"), titled "u.news.topbar.title".
 */
class NewsFragment : BaseMainFragment() {
    private lateinit var adapter: FragmentTitlePagerAdapter

    override fun getLayout(): Int = R.layout.fragment_news

    override fun unitInstance(): BaseUnit = News()

    override fun loadingTarget(): View? = null

    override fun initData() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = FragmentTitlePagerAdapter(context, childFragmentManager)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
    }

    override fun initListener() {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The pages read the loaded view model through NewsViewModel.getInstance().
        val viewModel = NewsViewModel()
        viewModel.load()
        tv_title.text = viewModel.title
        // The pages are built only once. A repeat load returns here after updating the title.
        if (adapter.count > 0) return
        // A null category list leaves the pager without pages.
        viewModel.categories?.forEach { adapter.add(NewsItemFragment.newInstance(it), it.name) }
        viewPager.adapter = adapter
        viewPager.setScroll(true)
        tabLayout.setupWithViewPager(viewPager)
    }
}
