/*
 * Shows one news category as a paged list with pull-to-refresh and load-more. The category comes
 * from the arguments set by newInstance. onConstructUnitData and the refresh listener reset page
 * to 1 and call loadListFormApi, while load-more calls it with the current page. A successful
 * response replaces the rows on page 1 and appends them otherwise, advances page only when items
 * came back, and switches between the list and the empty view. Tapping a row runs a news-detail
 * command built from that item's id.
 */
package com.pririlor.zhidian.units.news.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pririlor.zhidian.R
import com.pririlor.zhidian.model.NewsBean
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.base.BaseUnitFragment
import com.pririlor.zhidian.units.course_list.Course_list
import com.pririlor.zhidian.units.news.adapter.NewsItemAdapter
import com.pririlor.zhidian.units.news.viewmodel.NewsViewModel
import com.pririlor.zhidian.utils.DataStructureHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

class NewsItemFragment : BaseUnitFragment() {
    lateinit var adapter : NewsItemAdapter
    /**
     * Next page to request, starting at 1; it advances only after a successful non-empty response,
     * so a failed or empty load leaves the same page to be requested again.
     */
    var page : Int = 1
    lateinit var viewModel : NewsViewModel
    lateinit var category : NewsViewModel.Category
    override fun unitInstance(): BaseUnit {
        return Course_list()
    }

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun initData() {
        // Requires arguments from newInstance: requireArguments throws if there are none, and the
        // non-null cast fails if "category" is missing.
        category = requireArguments().getSerializable("category") as NewsViewModel.Category
    }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        // Load-more is on but does not fire while the rows don't fill the screen; auto load-more
        // triggers it on reaching the end of the list.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        adapter = NewsItemAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Replaces the default empty view for this list with a no-content image and this list's
        // own message.
        loadService?.setCallBack(EmptyCallback::class.java,EmptyTransport(R.drawable.ic_no_content,"暂无资讯"))
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting to 1 makes the success handler clear the adapter before adding the
                // first page.
                page = 1
                loadListFormApi()
            }

        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object: OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // No reset here, so the request uses the page number left by the last non-empty
                // response.
                loadListFormApi()
            }

        })

        adapter.setOnItemClickListener(object: RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(i: Int) {
                val newsBean = adapter.getItem(i)
                val url = DataStructureHelper.getInstance(context).buildNewsDetailCmd(newsBean.id)
                Pdu.cmd.run(context,url)
            }

        })
    }

    override fun loadingTarget(): View? {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    /**
     * Gets the shared NewsViewModel and starts from page 1 each time unit data is constructed.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel = NewsViewModel.getInstance()
        page = 1
        loadListFormApi()
    }

    /**
     * Sends the category id as gid and the current page as JSON to news/listInfo, and parses the
     * rows from the rt.d.data path of the result.
     */
    private fun loadListFormApi(){
        val params = HashMap<String, Any>()
        params["gid"] = category.id
        params["page"] = page
        doApi("news/listInfo", JSON.toJSONString(params),object: ApiErrorResult() {
            override fun onSuccess(result: String?) {
                Logger.d("news:$result")
                val json = JSON.parseObject(result)
                val data = JsonUtil.getJsonData(json, "rt.d.data")
                val newsBeans = JSON.parseArray<NewsBean>(data, NewsBean::class.java)
                // Only page 1 clears the rows; every later page appends to what is already shown.
                if(page == 1){
                    adapter.clear()
                }
                adapter.addAll(newsBeans)
                loadService.showSuccess()

                if(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                // For example, page 1 returns 10 items, so page becomes 2 and the next load-more
                // asks for page 2. If page 2 returns nothing, page stays 2 and the footer is
                // marked as having no more data.
                if(newsBeans!=null && newsBeans.size!=0){
                    page++
                }else if(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                }
                if (adapter.count == 0) {
                    loadService.showCallback(
                        EmptyCallback::class.java
                    )
                } else {
                    loadService.showSuccess()
                }
                if(loadService.getCurrentCallback() == EmptyCallback::class.java && this@NewsItemFragment.adapter.count > 0){
                    loadService.showSuccess()
                }
            }

            // Both refresh and load-more indicators are stopped. Only a failure on page 1 shows
            // the timeout view, so a failed load-more keeps the rows already shown.
            override fun onError(error: String?) {
                if(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                if(page == 1){
                    loadService.showCallback(
                        TimeoutCallback::class.java
                    )
                }
            }

        })
    }

    companion object {
        /**
         * Stores the category as a Serializable under the key that initData reads, so fragments
         * must be created through this method for initData to succeed.
         */
        fun newInstance(category: NewsViewModel.Category): NewsItemFragment {
            val args = Bundle()
            val fragment = NewsItemFragment()
            args.putSerializable("category", category)
            fragment.arguments = args
            return fragment
        }
    }
}
