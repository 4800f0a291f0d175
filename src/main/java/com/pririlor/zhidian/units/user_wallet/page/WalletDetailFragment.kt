/*
 * Lists wallet records of one type, fetched page by page from user_wallet/get_recordlist.
 * newInstance puts the type into the arguments and initData reads it back, so instances must come
 * from newInstance. initView sets up refresh and load-more and sends the first request.
 * Pull-to-refresh, reload and refresh reset page to 1 first, while load-more requests the current
 * page. The page value is shared state: a first-page success replaces the list, and each non-empty
 * result advances it.
 */
package com.pririlor.zhidian.units.user_wallet.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.units.user_wallet.adapter.WalletAdapter
import com.pririlor.zhidian.units.user_wallet.model.RecordBean
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.fragment_list.*

class WalletDetailFragment : BaseFragment() {

    lateinit var adapter: WalletAdapter

    lateinit var type: String
    // Next page to request; it starts at 1 and advances only after a non-empty response.
    var page = 1

    companion object {
        fun newInstance(type: String): WalletDetailFragment {
            val fragment = WalletDetailFragment()
            val bundle = Bundle()
            // Read back with getString under the same key; the stored value is still a String, so
            // that works.
            bundle.putSerializable("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun initData() {
        // The !! throws if the fragment was created without a "type" argument.
        type = requireArguments().getString("type")!!
    }

    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // Load-more does not fire while the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        adapter = WalletAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        loadListFormApi()
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener {
            page = 1
            loadListFormApi()
        }

        refreshLayout.setOnLoadMoreListener {
            // No reset here: this requests the page left by the last successful load.
            loadListFormApi()
        }
    }


    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun loadingTarget(): View? {
        return recyclerView
    }

    override fun reload() {
        page = 1
        loadListFormApi()
    }

    // WalletActivity calls this to restart the list from the first page.
    fun refresh(){
        reload()
    }

    private fun loadListFormApi() {

        // The body is serialized as JSON such as {"type":..., "page":2}.
        val map = HashMap<String, Any>()
        map["type"] = type
        map["page"] = page

        doApi("user_wallet/get_recordlist", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {

                val resultObj = JSON.parseObject(result)
                // The records are read from the rt.d.data path of the response.
                val data = JsonUtil.getJsonData(resultObj, "rt.d.data")
                val list = JSON.parseArray(data, RecordBean::class.java)

                // Only first-page results replace the rows; later pages append.
                if (page == 1) {
                    adapter.clear()
                }

                adapter.addAll(list)

                loadService.showSuccess()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()

                // An empty or missing list stops further load-more. Otherwise page moves on, so
                // after a non-empty page 1 the next load-more asks for page 2.
                if (list == null || list.size == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    page++
                }

                // The empty view shows only when no rows are loaded in total.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                }


            }

            override fun onError(error: String?) {

                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()

                // Only a first-page failure shows the timeout view. A failed later page keeps the
                // loaded rows and leaves page unchanged, so the next load-more retries it.
                if (page == 1 && loadService != null) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }

            }

        })

    }

}
