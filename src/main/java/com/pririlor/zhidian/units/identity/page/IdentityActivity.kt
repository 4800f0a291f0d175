/*
 * Shows membership tiers as tabs, with the products each one includes. onConstructUnitData loads
 * the view model, rebuilds the tabs and selects the one matching the unit's "no" parameter.
 * Selecting or reselecting a tab calls showIdentity, which fills the list and labels the buy
 * button. index keeps the last tab shown and is passed to IdentityBuyActivity as its starting
 * page. The whole build runs from onResume, so it repeats on every return to this page.
 */
package com.pririlor.zhidian.units.identity.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.identity.Identity
import com.pririlor.zhidian.units.identity.adapter.IdentityCourseAdapter
import com.pririlor.zhidian.units.identity.viewmodel.IdentityCourseViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_identity.*

/**
 * The membership products, one tab each (the one of ?no= first), with the products a membership
 * includes; the button opens the buy pages at the chosen one.
 */
class IdentityActivity : BaseActivity() {

    lateinit var viewModel: IdentityCourseViewModel
    lateinit var adapter: IdentityCourseAdapter
    // Position of the tab last shown. It is 0 until a tab is shown.
    var index = 0

    override fun unitInstance(): BaseUnit = Identity()

    override fun bindLayout(): Int = R.layout.activity_identity

    override fun initData(bundle: Bundle?) {
        viewModel = IdentityCourseViewModel()
        adapter = IdentityCourseAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.primary))
        btn_buy.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { routeHelper.forwardCourse(adapter.getItem(it)) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showIdentity(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // A rebuild may select the tab that is already selected. Handling reselection too
            // means the list is still filled in that case.
            override fun onTabReselected(tab: TabLayout.Tab) {
                showIdentity(tab.position)
            }
        })
        btn_buy.setOnClickListener {
            // Passes the tab position, and IdentityBuyActivity opens its pager at it.
            routeHelper.builder().setCls(IdentityBuyActivity::class.java).addParams("index", index).build().forward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Tabs are rebuilt from scratch on each build, which runs on every resume.
        tabLayout.removeAllTabs()
        viewModel.identitys.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.name)) }
        // A null tab from getTabAt, for an index outside the tab count, leaves the current
        // selection as it is.
        tabLayout.getTabAt(viewModel.getCurrentIndex(JsonUtil.getJsonData(baseUnit.param, "no")))?.select()
    }

    private fun showIdentity(position: Int) {
        index = position
        val identity = viewModel.identitys[position]
        adapter.clear()
        // A membership without product_nos shows an empty list instead of failing.
        adapter.addAll(viewModel.getSourse(identity.product_nos ?: emptyList()))
        // An owned membership offers renewal; any other offers opening it.
        btn_buy.text = if (identity.isOwn()) "续费" else "立即开通"
    }

    override fun reload(options: String?) {
    }

    // Built in onResume, not also here.
    override fun doBusiness() {
    }

    // Read again on return, so a plan bought from here shows as owned.
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }
}
