/*
 * Shows the user's notes as a paged, pull-to-refresh list, fetched from "notes/listData" and drawn
 * by NotesAdapter. The page field is shared state: refresh and reload reset it to 1, and each
 * non-empty response moves it to the next page. onConstructUnitData sets the title, starts the
 * first load, and wires refresh, load-more, delete and click handling. The load service switches
 * between loading, empty, timeout and success views based on each response and the adapter's row
 * count.
 */
package com.pririlor.zhidian.units.notes.page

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
import com.pririlor.zhidian.units.notes.Notes
import com.pririlor.zhidian.units.notes.adapter.NotesAdapter
import com.pririlor.zhidian.units.notes.model.NotesBean
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_list.*

class NotesActivity : BaseActivity() {
    // Next page to request. It starts at 1, goes back to 1 on refresh or reload, and grows only
    // after a page returns items.
    private var page = 1
    // Must be assigned in initData before initView attaches it, or access throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter:NotesAdapter

    override fun unitInstance(): BaseUnit {
        return Notes()
    }

    override fun loadingTarget(): View {
        return recyclerView;
    }

    override fun initData(bundle: Bundle?) {
        adapter = NotesAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        refreshLayout.apply {
            setEnableRefresh(true) //是否启用下拉刷新功能
            setEnablePureScrollMode(false) //是否启用纯滚动模式
            setEnableLoadMoreWhenContentNotFull(false) //是否在列表不满一页时候开启上拉加载功能
            setEnableAutoLoadMore(true) //是否在滚动到底部时自动加载更多
            setEnableLoadMore(true) //是否启用上拉加载功能
        }

        // Gives the empty view its own icon and message for this list.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_collect,"您还没有添加题目笔记"))

        //背景色
        refreshLayout.setBackgroundColor(Theme.instance().color(R.color.backgroundWhite))

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // The loading view stays until the first request started in onConstructUnitData succeeds
        // or fails.
        loadService?.showCallback(LoadingCallback::class.java)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        titleBar.centerTextView.text = Pdu.dp["u.notes.topbar.title"]

        // The first load uses page 1 from the field's initial value.
        loadDataFromApi();

        refreshLayout.setOnRefreshListener {
            page = 1;
            loadDataFromApi();
        }

        // Load-more asks for the current page, which onSuccess has already moved past the last
        // page received.
        refreshLayout.setOnLoadMoreListener { loadDataFromApi() }

        adapter.setOnOperateListener(object : NotesAdapter.OnOperateListener {

            override fun onDelete(position: Int) {
                var params = HashMap<String, Any>();

                params["id"] = adapter.getItem(position).id;

                // The delete request has an empty result handler, and the row is removed locally
                // right after without waiting for a response.
                doApi(false,
                    "notes/deleteNotes",
                    JSON.toJSONString(params),
                    ApiResult { })

                adapter.remove(position);

                // Removing the last row reloads page 1, so the next response decides between the
                // list and the empty view.
                if(adapter.getCount() == 0){
                    reload("");
                }else{
                    loadService?.showSuccess();
                }
            }

            override fun onItemClick(position: Int) {
                // Sends type "note", the row's qid as "no", and the fixed title to the exercise
                // screen.
                var params = mutableMapOf<String, Any>("type" to "note");

                params["no"] = adapter.getItem(position).qid;

                params["title"] = "笔记练习"

                ApiHelper.getInstance(this@NotesActivity).toExercise(routeHelper,params)
            }

        })
    }

    override fun reload(options: String?) {
        loadService?.showCallback(LoadingCallback::class.java)

        // With page back at 1, onSuccess clears the adapter before adding the new items.
        page = 1;

        loadDataFromApi()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }

    fun loadDataFromApi() {
        var params = mutableMapOf<String, Any>("page" to page);

        // last_id is always empty, so paging depends only on page.
        params["last_id"] = "";

        doApi("notes/listData", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                var dataJson = JsonUtil.getJsonData(result, "rt.d.data");
                val dataItems = JsonUtil.toJSONArray(dataJson, NotesBean::class.java)

                // Page 1 replaces the rows and later pages are appended. For example, after page 1
                // returns 10 items, page becomes 2, and the next load-more appends page 2.
                if (page == 1) {
                    adapter.clear();
                }

                adapter.addAll(dataItems)

                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()

                // A null or empty page ends load-more and leaves page unchanged.
                if (dataItems != null && dataItems.size != 0) {
                    page = page + 1;
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                if (adapter.getCount() === 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

            override fun onError(message: String?) {
                // Only a failed first page shows the timeout view. A failed load-more keeps the
                // rows and page, so the next attempt retries the same page.
                if(page == 1){
                    loadService?.showCallback(TimeoutCallback::class.java)
                }

                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        })
    }

}
