/*
 * Shows favorited questions, fetched page by page from "favorite/QblistData", with pull-to-refresh
 * and automatic load-more. The page field decides the request. Page 1 sends an empty last_id and
 * replaces the list on success, while later pages send adapter.lastId and append. Each response
 * either advances page or marks that no more data exists, and then loadService shows either the
 * empty state or the list. Tapping a row opens an exercise for that question, and removing a row
 * sends a delete request and drops the row.
 */
package com.pririlor.zhidian.units.favorite.page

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
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.units.favorite.adapter.FavoriteQuestionAdapter
import com.pririlor.zhidian.units.favorite.model.QuestionBean
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

import kotlinx.android.synthetic.main.fragment_list.*

class FavoriteQuestionFragment : BaseFragment() {
    private lateinit var adapter: FavoriteQuestionAdapter
    // This is the next page to request. It only advances after a non-empty response, so an empty
    // or failed load retries the same page.
    private var page=1

    companion object {
        fun newInstance() =
            FavoriteQuestionFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    override fun initData() {
        adapter = FavoriteQuestionAdapter(context)
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    // Does a full reset: it shows the loading state, restarts at page 1 and fetches again.
    override fun reload() {
        super.reload()
        loadService?.showCallback(LoadingCallback::class.java)
        page=1
        loadDataFromApi()
    }
    override fun initView() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        // With this off, load-more does not fire while the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableLoadMore(true)
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect, "暂无收藏"))
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundGray))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            FavoriteQuestionAdapter.SpaceItemDecoration(
                DisplayUtil.dip2px(
                    context,
                    16f
                )
            )
        )
        recyclerView.adapter = adapter
        // The first fetch starts here, behind the loading state.
        loadService?.showCallback(LoadingCallback::class.java)
        loadDataFromApi()
        adapter.setOnOperationListener(object : FavoriteQuestionAdapter.OnOperationListener{

            override fun onClick(position: Int) {
                // Opens the exercise for this favorite, with type "favorite", no set to the
                // question's qid, and a fixed title.
                val params=LinkedHashMap<String,Any>()
                params["type"]="favorite"
                params["no"]=adapter.getItem(position).qid
                params["title"]="收藏练习"
                ApiHelper.getInstance(this@FavoriteQuestionFragment).toExercise(routeHelper,params)

            }

            override fun onRemove(position: Int) {
                val params=HashMap<String,String>()
                params["qid"]=adapter.getItem(position).qid
                params["action"]="del"
                // Sends action "del" for this qid. The row is dropped locally without waiting for
                // the reply.
                doApi(false,"do_exercises/actionFavorite", JSON.toJSONString(params), object : ApiResult{
                    override fun onSuccess(response: String?) {

                    }
                })
                adapter.remove(position)
                // When the last row is gone, the page reloads from page 1 and shows the empty
                // state if the server returns nothing.
                if (adapter.count==0){
                    reload()
                }else{
                    loadService?.showSuccess()
                }
            }

        })
    }

    override fun initListener() {
        refreshLayout.setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Refreshing resets to page 1. The old rows stay visible until the response clears
                // them.
                page=1
                loadDataFromApi()
            }
        })

        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Load-more keeps the current page, so the request continues from adapter.lastId.
                loadDataFromApi()
            }
        })
    }
    fun loadDataFromApi(){
        val map = LinkedHashMap<String, Any>()
        // pages after the first continue from the last loaded item
        var lastId=""
        // For example, the first load sends last_id "". After one non-empty response, page is 2,
        // so the next request sends the last loaded item's id.
        if (page>1){
            lastId=adapter.lastId
        }
        map["last_id"]=lastId

        doApi("favorite/QblistData", JSON.toJSONString(map),object:ApiErrorResult(){
            override fun onSuccess(result: String) {
                // Items are read from rt.d.data in the response text.
                val json= JsonUtil.getJsonData(result,"rt.d.data")
                val data= JsonUtil.toJSONArray(json,QuestionBean::class.java)
                // Clearing only on page 1 makes a refresh replace the list, while later pages
                // append.
                if (page==1){
                    adapter.clear()
                }
                adapter.addAll(data)
                // Both finish calls run, so whichever gesture started the load is ended.
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // An empty or null result stops further load-more. Otherwise page moves on, for
                // example from 2 to 3.
                if (data==null||data.size==0){
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }else{
                    page += 1
                }
                if (adapter.count==0){
                    loadService.showCallback(EmptyCallback::class.java)
                }else{
                    loadService.showSuccess()
                }
            }

            override fun onError(error: String?) {
                // Only a failure on page 1 replaces the list with the timeout state. A failed
                // load-more keeps the rows already shown.
                if (page==1){
                    loadService?.showCallback(TimeoutCallback::class.java)
                }
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
            }

        })
    }
    override fun getLayout(): Int {
        return R.layout.fragment_list
    }
}
