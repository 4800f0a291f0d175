/*
 * Lists the saved delivery addresses that AddressViewModel.load() reads, and switches between the
 * list and an empty view. The page works in two modes, set once from the "choose" extra in
 * initData. In plain mode a row tap does nothing. In choose mode a row tap ends the page with that
 * address as the result. Both modes open AddAddressActivity for adding and editing, and a
 * RESULT_OK coming back from it rebuilds the list.
 */
package com.pririlor.zhidian.units.address.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.address.Address
import com.pririlor.zhidian.units.address.adapter.AddressItemAdapter
import com.pririlor.zhidian.units.address.viewmodel.AddressViewModel
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.RouteHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_title_list.*

/**
 * The user's delivery addresses (p.user.address). The right title text adds one, a row's edit
 * button edits it; opened through choose(), tapping a row returns it as the "address" extra.
 */
class AddressListActivity : BaseActivity() {

    companion object {
        /**
         * The caller gets the tapped address in its own onActivityResult under requestCode, as the
         * "address" extra.
         */
        fun choose(routeHelper: RouteHelper, requestCode: Int) {
            routeHelper.builder().setCls(AddressListActivity::class.java).addParams("choose", true).build().forward(requestCode)
        }
    }

    lateinit var viewModel: AddressViewModel
    lateinit var adapter: AddressItemAdapter
    // Stays false unless choose() opened the page, so row taps are ignored by default.
    var choose = false

    override fun unitInstance(): BaseUnit = Address()

    override fun bindLayout(): Int = R.layout.activity_title_list

    override fun loadingTarget(): View? = recyclerView

    override fun initData(bundle: Bundle?) {
        viewModel = AddressViewModel()
        adapter = AddressItemAdapter(context)
        choose = intent.getBooleanExtra("choose", false)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // The empty view has its own icon and text, which are shown when the list has no
        // addresses.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无收货地址"))
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The decoration is 10dp between rows, converted to pixels for this screen.
        recyclerView.addItemDecoration(AddressItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 10f)))
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : AddressItemAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Outside choose mode a tap is ignored; only the edit button reacts.
                if (choose) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("address", adapter.getItem(position)))
                    finish()
                }
            }

            override fun onEdit(position: Int) {
                // The edit page gets the row's address. Its RESULT_OK comes back through
                // onActivityResult below, which reloads the list.
                routeHelper.builder().setCls(AddAddressActivity::class.java).addParams("address", adapter.getItem(position)).build().forward(0)
            }
        })
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) routeHelper.forward(AddAddressActivity::class.java, 0)
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() reads the titles and the list again on each call, so this method can run
        // repeatedly after edits.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        titleBar.rightTextView.text = viewModel.right
        // The adapter is cleared before rows are added again, so a second run does not duplicate
        // rows. A null or empty list shows the empty view instead.
        adapter.clear()
        if (viewModel.addressList.isNullOrEmpty()) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            adapter.addAll(viewModel.addressList)
            loadService.showSuccess()
        }
    }

    override fun reload(options: String?) {
        constructUnitData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reloads; a cancelled add or edit leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) constructUnitData()
    }
}
