/*
 * Lets the user pick coupons for an order from a list passed in by the caller; it makes no server
 * call. choose() sends the offered coupons and the ids already chosen. initData marks each coupon
 * checked when its id is among those ids. Row taps toggle checks under the combining rule, and
 * "确定" returns every checked bean as an ArrayList under "coupon".
 */
package com.pririlor.zhidian.units.coupon.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.CouponBean
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.coupon.Coupon
import com.pririlor.zhidian.units.coupon.adapter.CouponItemAdapter
import com.pririlor.zhidian.utils.RouteHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_title_list.*

/**
 * Picks the coupons of an order. A coupon that cannot be combined (superposition "0") is only
 * chosen alone. "确定" returns the chosen ones as the "coupon" extra.
 */
class CouponUseActivity : BaseActivity() {

    companion object {
        fun choose(routeHelper: RouteHelper, requestCode: Int, coupons: List<CouponBean>?, checks: MutableList<CouponBean>) {
            // Only the ids of the checked coupons travel, not the beans. A null coupon list
            // becomes an empty one.
            routeHelper.builder().setCls(CouponUseActivity::class.java)
                .addParams("coupons", ArrayList(coupons ?: emptyList()))
                .addParams("checks", ArrayList(checks.map { it.id }))
                .build().forward(requestCode)
        }
    }

    lateinit var adapter: CouponItemAdapter

    override fun unitInstance(): BaseUnit = Coupon()

    override fun bindLayout(): Int = R.layout.activity_title_list

    override fun initData(bundle: Bundle?) {
        adapter = CouponItemAdapter(context, true)
        // Checks are matched by id, so a chosen coupon missing from the offered list is dropped
        // silently.
        val checks = intent.getSerializableExtra("checks") as ArrayList<*>
        val coupons = intent.getSerializableExtra("coupons") as ArrayList<CouponBean>
        coupons.forEach { it.check = checks.contains(it.id) }
        adapter.addAll(coupons)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.text = "选择优惠券"
        titleBar.rightTextView.text = "确定"
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { position ->
            val coupon = adapter.getItem(position)
            if (!coupon.check) {
                // Checking a coupon first clears every other check unless both it and the other
                // are multi. Checking a multi coupon keeps other checked multi ones but drops a
                // checked single one. Checking a single coupon clears all checks. Unchecking skips
                // this loop.
                adapter.allData.forEach { if (!coupon.isMulti || !it.isMulti) it.check = false }
            }
            // The tapped coupon was unchecked before the loop, so the loop may clear it harmlessly
            // before this toggle sets it.
            coupon.check = !coupon.check
            adapter.notifyDataSetChanged()
        }
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                // The result holds the checked beans themselves, not their ids; it is empty when
                // nothing is checked.
                setResult(Activity.RESULT_OK, Intent().putExtra("coupon", ArrayList(adapter.allData.filter { it.check })))
                finish()
            }
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }
}
