/*
 * Shows one IdentityBuyFragment per membership in a tabbed pager. The memberships come from
 * IdentityCourseViewModel's shared instance, which this page does not load itself. The pager opens
 * at the "index" extra, or the first page when it is absent. The tab strip is hidden when there is
 * only one membership.
 */
package com.pririlor.zhidian.units.identity.page

import android.os.Bundle
import android.view.View

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.identity.Identity
import com.pririlor.zhidian.units.identity.viewmodel.IdentityCourseViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_task.*

/**
 * The buy page of each membership loaded by IdentityActivity, starting at the "index" extra.
 */
class IdentityBuyActivity : BaseActivity() {

    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit = Identity()

    override fun bindLayout(): Int = R.layout.activity_task

    override fun initData(bundle: Bundle?) {
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.primary))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val viewModel = IdentityCourseViewModel.getInstance()
        titleBar.centerTextView.text = viewModel.buyTitle
        viewModel.identitys.forEach { adapter.add(IdentityBuyFragment.newInstance(it), it.name) }
        viewPager.adapter = adapter
        // Keeping every page alive means switching tabs never recreates a buy page.
        viewPager.offscreenPageLimit = adapter.count
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.visibility = if (adapter.count > 1) View.VISIBLE else View.GONE
        // Set after the adapter is attached, so ViewPager clamps an out-of-range index to the
        // first or last page.
        viewPager.currentItem = intent.getIntExtra("index", 0)
    }

    override fun reload(options: String?) {
    }
}
