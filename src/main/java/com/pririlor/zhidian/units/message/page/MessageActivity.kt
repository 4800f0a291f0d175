/*
 * Lists the user's messages page by page from message/listData, with pull-to-refresh and
 * load-more. page is the next page to request: reload sets it back to 1, and each non-empty
 * response appends its rows and moves it on. onConstructUnitData loads the title, wires refresh,
 * load-more and the row actions, then starts the first load. A delete calls message/delete and
 * removes the row only after the request succeeds. A tap runs the message's command.
 */
package com.pririlor.zhidian.units.message.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.message.Message
import com.pririlor.zhidian.units.message.adapter.MessageListAdapter
import com.pririlor.zhidian.units.message.model.MessageBean
import com.pririlor.zhidian.units.message.viewmodel.MessageViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.activity_list.*

/**
 * The user's messages, paged from message/listData; a message is deleted through message/delete
 * and its command runs on a tap.
 */
class MessageActivity : BaseActivity() {

    // Next page to request, starting at 1. It grows only after a response that returned rows.
    var page = 1
    lateinit var viewModel: MessageViewModel
    lateinit var adapter: MessageListAdapter

    override fun unitInstance(): BaseUnit = Message()

    override fun bindLayout(): Int = R.layout.activity_list

    override fun loadingTarget(): View? = recyclerView

    override fun initData(bundle: Bundle?) {
        viewModel = MessageViewModel()
        adapter = MessageListAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无消息"))
        // Load-more is offered only once the list fills the screen, and then starts by itself on
        // reaching the end.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Pull-to-refresh goes through reload, so it starts again at page 1.
        refreshLayout.setOnRefreshListener { reload(null) }
        refreshLayout.setOnLoadMoreListener { loadListFormApi() }
        adapter.setOnOperationListener(object : MessageListAdapter.OnOperationListener {
            override fun onRemove(position: Int) {
                val message = adapter.getItem(position)
                doApi("message/delete", JSON.toJSONString(mapOf("id" to message.id)), object : ApiResult {
                    override fun onSuccess(result: String?) {
                        // The row is found again by the message object, because the list may have
                        // changed while the request ran. The position that was tapped is not
                        // reused.
                        adapter.remove(adapter.allData.indexOf(message))
                        // Deleting the last row shows the empty state without another request.
                        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java)
                    }
                })
            }

            override fun onClick(position: Int) {
                Pdu.cmd.run(context, adapter.getItem(position).cmd)
            }
        })
        reload(null)
    }

    override fun reload(options: String?) {
        page = 1
        loadListFormApi()
    }

    private fun loadListFormApi() {
        doApi("message/listData", JSON.toJSONString(mapOf("page" to page)), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val data = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), MessageBean::class.java)
                // The list is cleared only when the first page's response arrives, so old rows
                // stay visible during a refresh.
                if (page == 1) adapter.clear()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // An empty or null page ends load-more and leaves page unchanged. For example,
                // after pages 1 and 2 had rows, page is 3, and an empty page 3 stops further
                // loading.
                if (data.isNullOrEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    adapter.addAll(data)
                    page++
                }
                // The empty state depends on the whole list, not on this page, so an empty later
                // page still shows the rows already loaded.
                if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
            }

            override fun onError(error: String?) {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // A failed later page only stops the spinners and keeps the rows. The timeout
                // screen replaces the list only when the first page fails.
                if (page == 1) loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
