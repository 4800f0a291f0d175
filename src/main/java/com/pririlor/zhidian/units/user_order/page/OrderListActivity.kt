/*
 * Shows the user's orders as a paged list that supports pull-to-refresh and load-more, fetching
 * each page from the "user_order/listData" API. The shared page counter drives paging: reload and
 * refresh reset it to 1, load-more requests whatever page it holds, and a non-empty success
 * advances it. Page-1 results replace the adapter's contents, and later pages append to them. The
 * lateinit viewModel and adapter are created in initData, so they must be set before initView or
 * onConstructUnitData uses them. Tapping an item runs a Pdu openUnit command carrying that order's
 * id.
 */
package com.pririlor.zhidian.units.user_order.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.user_order.User_order
import com.pririlor.zhidian.units.user_order.adapter.OrderListItemAdapter
import com.pririlor.zhidian.units.user_order.model.OrderListBean
import com.pririlor.zhidian.units.user_order.viewmodel.OrderListViewModel
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.activity_list.*

class OrderListActivity : BaseActivity() {

    // Number of the next page to request. A value of 1 makes a successful load clear the list and
    // a failed load show the timeout screen.
    var page: Int = 1
    lateinit var viewModel: OrderListViewModel
    lateinit var adapter: OrderListItemAdapter

    override fun unitInstance(): BaseUnit {
        return User_order()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = OrderListViewModel()
        adapter = OrderListItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.setCallBack(
            EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content, "暂无订单")
        )

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more is not triggered while the items do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(OrderListItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 10f)))
        recyclerView.adapter = adapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model must be loaded before its topbar_title is read on the next line.
        viewModel.load()

        titleBar.centerTextView.text = viewModel.topbar_title

        refreshLayout.setOnRefreshListener() {

            // Resetting the page to 1 makes a successful refresh replace the list instead of
            // appending to it.
            page = 1
            loadListFormApi()
        }

        // page is advanced only after a successful load
        refreshLayout.setOnLoadMoreListener {

            loadListFormApi()
        }

        adapter.setOnItemClickListener {

            Pdu.cmd.run(context, "openUnit://user_order?id=" + adapter.getItem(it).id)
        }

        // Starts the first load from page 1.
        reload("")
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun reload(options: String?) {
        page = 1
        loadListFormApi()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    private fun loadListFormApi() {
        val param = HashMap<String, Any>()
        param["page"] = page
        doApi("user_order/listData", JSON.toJSONString(param), object : ApiErrorResult() {

            override fun onSuccess(result: String?) {

                // The order array is read from the response at the path "rt.d.data".
                val data = JSON.parseArray(JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"), OrderListBean::class.java)

                if (page == 1) {

                    adapter.clear()
                }

                adapter.addAll(data)
                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()

                // An empty page marks the end of paging without advancing the counter. For
                // example, if page 3 returns no items, page stays 3.
                if (data == null || data.size == 0) {

                    refreshLayout.finishLoadMoreWithNoMoreData()

                } else {
                    // For example, a first page with items moves page to 2, so the next load-more
                    // requests page 2.
                    page += 1
                }

                // adapter.count covers every loaded page, so the empty screen appears only when no
                // orders have loaded at all.
                if (adapter.count == 0) {

                    loadService.showCallback(EmptyCallback::class.java)

                } else {

                    loadService.showSuccess()
                }

                if (loadService.currentCallback == EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String?) {

                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()

                // A failure after the first page keeps the loaded items visible, and because page
                // is unchanged, the next load-more requests the same page again.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }
        })
    }
}
