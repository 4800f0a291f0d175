/*
 * Shows a paged list of income records, where reload and pull-to-refresh start again at page 1 and
 * scrolling to the end requests the page held in page. Each request posts
 * {"type":"record","page":n} to factor/lists and parses rt.d.data into FactorIncomeBean items. A
 * first page replaces the adapter's contents and later pages are appended to them. The page
 * counter advances only after a non-empty page. The load-state view then shows loading, empty,
 * timeout or content, depending on the result and the adapter's item count.
 */
package com.pririlor.zhidian.units.factor.page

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
import com.pririlor.zhidian.units.factor.adapter.IncomeItemAdapter
import com.pririlor.zhidian.units.factor.model.FactorIncomeBean
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.fragment_list.*

class IncomeInfoFragment : BaseFragment() {

    private val adapter by lazy {
        IncomeItemAdapter(context)
    }

    // This is the next page to request, and the value 1 means the next response replaces the list
    // instead of being appended to it.
    var page = 1

    override fun loadingTarget(): View = recyclerView

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // A list shorter than the screen never triggers load-more, so a short first page does not
        // set off a request for page 2 by itself.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The empty-state image and text are registered before the first load, so an empty first
        // page shows this message.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无收益明细"))
        reload()
    }

    override fun initData() {

    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                loadData()
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is not reset here, because page already points past the last page that
                // loaded, for example 3 after pages 1 and 2 succeeded.
                loadData()
            }

        })
    }

    override fun reload() {
        super.reload()
        loadService?.showCallback(LoadingCallback::class.java)
        page = 1
        loadData()
    }

    private fun loadData() {
        val params = mutableMapOf<String, Any>()
        params["type"] = "record"
        params["page"] = page
        this.doApi("factor/lists", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), FactorIncomeBean::class.java)
                if (page == 1) {
                    adapter.clear()
                }
                adapter.addAll(list)
                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
                // An empty page marks the end and leaves page unchanged, while a non-empty page
                // advances it; after a 10-item first page, the next load-more asks for page 2.
                if (list.isNullOrEmpty()) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }
                // This checks the adapter's total count rather than this page, so an empty page 3
                // still leaves the earlier items on screen.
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
                // Only a failed first page swaps the list for the timeout view. A failed later
                // page keeps the loaded items, and because page was not advanced, the next
                // load-more asks for the same page again.
                if (page == 1) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            }

        })
    }

    companion object {

        fun newInstance(): IncomeInfoFragment {
            val args = Bundle()
            val fragment = IncomeInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
