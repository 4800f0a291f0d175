/*
 * Shows the user's coupons in a list with an empty view, using the non-choosing CouponItemAdapter.
 * onConstructUnitData loads CouponViewModel, sets the title texts and refills the adapter. A row
 * opens CouponDetailActivity with the bean as "data", and the right title text opens
 * CouponAddActivity. Any return from either page reruns constructUnitData.
 */
package com.pririlor.zhidian.units.coupon.page

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.coupon.Coupon
import com.pririlor.zhidian.units.coupon.adapter.CouponItemAdapter
import com.pririlor.zhidian.units.coupon.viewmodel.CouponViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_title_list.*

/**
 * The user's coupons. A row opens its details; the right title text adds a coupon by code. The list
 * is read again when either page returns.
 */
class CouponActivity : BaseActivity() {

    lateinit var viewModel: CouponViewModel
    lateinit var adapter: CouponItemAdapter

    override fun unitInstance(): BaseUnit = Coupon()

    override fun bindLayout(): Int = R.layout.activity_title_list

    override fun loadingTarget(): View? = recyclerView

    override fun initData(bundle: Bundle?) {
        viewModel = CouponViewModel()
        // False means list mode, so rows show no choose handle.
        adapter = CouponItemAdapter(context, false)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无优惠券"))
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener {
            // Both child pages are opened with request code 0; their results all land in
            // onActivityResult.
            routeHelper.builder().setCls(CouponDetailActivity::class.java).addParams("data", adapter.getItem(it)).build().forward(0)
        }
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) routeHelper.forward(CouponAddActivity::class.java, 0)
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        titleBar.rightTextView.text = viewModel.right
        // The adapter is cleared first so repeated loads do not stack rows. A null or empty list
        // shows the empty view.
        adapter.clear()
        if (viewModel.coupons.isNullOrEmpty()) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            adapter.addAll(viewModel.coupons)
            loadService.showSuccess()
        }
    }

    override fun reload(options: String?) {
        constructUnitData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so even a cancelled add or a plain back press rereads
        // the coupons.
        constructUnitData()
    }
}
