/*
 * Store tab. The title, the search and cart buttons and one tab for each category come from a
 * StoresViewModel that onConstructUnitData loads. Selecting a tab replaces the product list with
 * that category's products, and a product tap runs an openUnit command carrying its number. The
 * tab index is used directly as an index into viewModel.categories, so the tabs must stay in
 * category order. Search and cart open their activities through routeHelper.
 */
package com.pririlor.zhidian.units.course_list.page

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.google.android.material.tabs.TabLayout
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseMainFragment
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.stores.Stores
import com.pririlor.zhidian.units.stores.adapter.StoresItemAdapter
import com.pririlor.zhidian.units.stores.viewmodel.StoresViewModel
import com.pririlor.zhidian.units.stores_product.page.StoresCartActivity
import com.pririlor.zhidian.units.stores_product.page.StoresSearchActivity
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.fragment_stores.*

/**
 * The store tab: one tab per store category ("p.stores") listing its products; a product opens its
 * page. Search and cart show when "u.stores.topbar.right" has them and open the store's search and cart pages.
 */
class StoresFragment : BaseMainFragment() {
    // A single view model lives as long as the fragment. Each load refills it in place.
    private val viewModel = StoresViewModel()
    private lateinit var adapter: StoresItemAdapter

    override fun getLayout(): Int = R.layout.fragment_stores

    override fun unitInstance(): BaseUnit = Stores()

    override fun loadingTarget(): View? = null

    override fun initData() {
        adapter = StoresItemAdapter(context)
    }

    override fun initView() {
        StatusBarHelper.setStatusBarViewHeight(view_status_bar)
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        btn_search.setTextColor(Theme.instance().color(R.color.common666))
        btn_cart.setTextColor(Theme.instance().color(R.color.common666))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.setTabTextColors(Theme.instance().color(R.color.common666), Theme.instance().color(R.color.common333))
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Spacing of 12dp between product rows, converted to pixels for this device.
        recyclerView.addItemDecoration(StoresItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 12f)))
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        btn_search.setOnClickListener { routeHelper.forward(StoresSearchActivity::class.java) }
        btn_cart.setOnClickListener { routeHelper.forward(StoresCartActivity::class.java) }
        // The product page is reached through a Pdu command whose no parameter is taken from the
        // tapped item.
        adapter.setOnItemClickListener { Pdu.cmd.run(context, "openUnit://stores_product?no=" + adapter.getItem(it).no) }
        // Only onTabSelected does any work, so tapping the current tab again does not reload the
        // list.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showCategory(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.title
        // The search and cart buttons show only when the loaded flags are set.
        btn_search.visibility = if (viewModel.search) View.VISIBLE else View.GONE
        btn_cart.visibility = if (viewModel.cart) View.VISIBLE else View.GONE
        // The tabs are cleared before they are added again, so repeated loads do not duplicate
        // them. TabLayout selects the first tab added to an empty layout, and the listener fills
        // the list from that selection.
        tabLayout.removeAllTabs()
        viewModel.categories?.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.name)) }
    }

    private fun showCategory(position: Int) {
        adapter.clear()
        // The tab position maps straight to an index in categories, because the tabs were added in
        // that order.
        adapter.addAll(viewModel.getProductByCate(viewModel.categories[position]))
    }
}
