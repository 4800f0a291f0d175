/*
 * Shows the wallet screen: a balance with a recharge button, a coupon and points line, and a
 * tabbed pager of record lists, with theme colors applied once in initView. initData creates the
 * view model and pager adapter, so it must run before onConstructUnitData, which reads both
 * lateinit fields. Each onResume calls constructUnitData, and onConstructUnitData runs
 * viewModel.load() and then fills the views. Tabs are built only when the adapter is still empty;
 * later calls refresh the existing pages.
 */
package com.pririlor.zhidian.units.user_wallet.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.user_wallet.User_wallet
import com.pririlor.zhidian.units.user_wallet.viewmodel.UserWallectViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter

import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity() {

    // Assigned in initData; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var viewModel: UserWallectViewModel

    // Holds one WalletDetailFragment per tab; its count decides whether onConstructUnitData builds
    // the tabs or refreshes them.
    lateinit var adapter: FragmentTitlePagerAdapter

    override fun unitInstance(): BaseUnit {
        return User_wallet()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_wallet
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserWallectViewModel()
        adapter = FragmentTitlePagerAdapter(context,supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        img_balance_mark.setImageDrawable(
            ThemeShapeUtils.getRoundDrawable(
                this,
                4,
                Theme.instance().color(R.color.primary)
            )
        )

        // Normal state uses the primary color, and pressed state uses what getTranColor derives
        // from it with 0.5f.
        btn_recharge.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setUseShape()

        btn_exchange.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.5f))
            .setUseShape()

        tv_balance.typeface = Theme.instance().numberFont()

        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))

        // ColorStateList takes the first matching state set, so the empty set must stay last as
        // the fallback for unselected tabs (common666), with primary for selected ones.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected), // selected
            intArrayOf()
        )

        val colors = intArrayOf(
            Theme.instance().color(R.color.primary),
            Theme.instance().color(R.color.common666)
        )

        tabLayout.tabTextColors = ColorStateList(states, colors)


    }

    override fun doBusiness() {
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() must come first because every field read below comes from it.
        viewModel.load()
        //根据API返回的信息 更新页面
        titleBar.centerTextView.text = viewModel.title

        tv_balance_label.text = viewModel.balance.text
        tv_balance.text = viewModel.balance.amount
        btn_recharge.text = viewModel.balance.btn.text

        // The click passes the button's cmd to Pdu.cmd.run.
        btn_recharge.setOnClickListener {
            Pdu.cmd.run(context, viewModel.balance.btn.cmd)
        }

        tv_integral_label.text = "代金券:" + viewModel.coupon + "        积分:" + viewModel.integral

        // On the first call, one fragment is built per tab item; three items give three tabs, and
        // offscreenPageLimit 3 keeps all of them cached. Later calls keep those fragments and
        // refresh each one, so the tab set is not rebuilt even if viewModel.list changes.
        if (adapter.count == 0) {

            adapter.clear()
            for (tabItem in viewModel.list) {
                adapter.add(WalletDetailFragment.newInstance(tabItem.type), tabItem.text)
            }

            viewPager.adapter = adapter
            viewPager.setScroll(true)
            viewPager.offscreenPageLimit = adapter.count //它缓存的Fragment数
            tabLayout.setupWithViewPager(viewPager)

        } else {

            // The cast holds because only WalletDetailFragment instances are added above.
            for (i in 0 until adapter.fragments.size) {
                (adapter.getItem(i) as WalletDetailFragment).refresh()
            }

        }

        // Zero or one tab hides the tab strip; two or more show it.
        tabLayout.visibility = if (adapter.count < 2) View.GONE else View.VISIBLE



    }

    override fun reload(options: String?) {

    }

    // Wallet data is refetched on every return to the screen, including the first show.
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

}
