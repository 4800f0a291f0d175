/*
 * Shows a paged list of the user's promoters, using the same flow as the income list but posting
 * {"type":"my","page":n} to factor/lists and parsing rt.d.data into FactorPromoterBean. Reload and
 * pull-to-refresh reset page to 1, and load-more requests the current page, which advances only
 * after a non-empty response. Tapping a row whose item has isRole set opens FactorPromoteActivity
 * with that item's fid and nickname. When that screen finishes with RESULT_OK, the whole list is
 * reloaded from page 1.
 */
package com.pririlor.zhidian.units.factor.page

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.units.factor.adapter.PromoteItemAdapter
import com.pririlor.zhidian.units.factor.model.FactorPromoterBean
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

class PromoteInfoFragment : BaseFragment() {

    private val adapter by lazy {
        PromoteItemAdapter(context)
    }

    // This is the next page to request; when it is 1, a successful response clears the adapter
    // before adding the new items.
    var page = 1

    override fun loadingTarget(): View = recyclerView

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // This message is the one shown when the adapter is still empty after a successful
        // response.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无推广信息"))
        reload()
    }

    override fun initData() {

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh restarts at page 1 without showing the loading view, so the
                // existing rows stay visible until the new first page replaces them.
                page = 1
                loadData()
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadData()
            }

        })
        // Rows whose item does not have isRole set ignore taps.
        adapter.setOnItemClickListener { position ->
            if (adapter.getItem(position).isRole) {
                // The request code passed here is 0, and onActivityResult below reloads on any
                // RESULT_OK without checking that code.
                routeHelper.builder()
                        .setCls(FactorPromoteActivity::class.java)
                        .addParams("fid", adapter.getItem(position).fid)
                        .addParams("name", adapter.getItem(position).nickname)
                        .build()
                        .forward(0)

            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from the opened screen triggers a full reload from page 1, showing the
        // loading view first.
        if (resultCode == Activity.RESULT_OK) {
            reload()
        }
    }


    // This public entry point lets code outside the fragment force the same full reload as the
    // loading view path.
    fun refresh() {
        reload()
    }

    override fun reload() {
        super.reload()
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["type"] = "my"
        params["page"] = page
        this.doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), FactorPromoterBean::class.java)
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // An empty page ends load-more and keeps page where it is, while a non-empty one
                // advances it; for example, pages 1 and 2 with items leave page at 3.
                if (list.isNullOrEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // This check uses the adapter's total count, so an empty later page still shows
                // the rows already loaded.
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
                // Only a failure on page 1 switches to the timeout view. A failure on a later page
                // keeps the list, and because page was not advanced, the next load-more retries
                // it.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }

        })
    }

    companion object {

        /**
         * The arguments bundle is empty because the fragment takes no parameters.
         */
        fun newInstance(): PromoteInfoFragment {
            val args = Bundle()
            val fragment = PromoteInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
