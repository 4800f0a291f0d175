/*
 * Shows a paged list of task result records for one id and one tab, loaded from the
 * "task/task_result_record" API into a TaskResultAdapter. The first load runs in
 * onConstructUnitData. After that the SmartRefreshLayout drives loading: pull-to-refresh resets
 * page to 1, load-more reuses the current page, and each non-empty response advances page. The
 * loadService status view switches among the loading, empty, timeout and success states. Liking an
 * item calls a second API and flips the item's praise state only after that call succeeds, and
 * StarrySky audio is stopped on each successful load, when the tab is hidden and on destroy.
 */
package com.pririlor.zhidian.units.task.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dl7.player.VideoPlayer
import com.lzx.starrysky.StarrySky
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pririlor.zhidian.R
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.base.BaseUnitFragment
import com.pririlor.zhidian.units.task.Task
import com.pririlor.zhidian.units.task.adapter.TaskResultAdapter
import com.pririlor.zhidian.units.task.model.TaskResultBean
import com.pririlor.zhidian.units.task.viewmodel.TaskResultViewModel.Tab
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

class TaskResultItemFragment : BaseUnitFragment() {
    override fun getLayout(): Int{
        return R.layout.fragment_list
    }
    override fun unitInstance(): BaseUnit {
        return Task()
    }
    /**
     * Both tab and id are filled from the arguments in initData, and loadListFormApi needs tab to
     * be set before it reads tab.key.
     */
    lateinit var tab: Tab
    internal val adapter: TaskResultAdapter by lazy { TaskResultAdapter(activity)}
    internal var id: String = ""

    override fun initData() {
        tab=requireArguments().getSerializable("tab") as Tab
        // If the "id" key held no string, getString gives null and toString() turns it into the
        // text "null", not an empty string.
        id=requireArguments().getString("id").toString()
    }

    override fun initView() {

        // Load-more is triggered automatically at the bottom of the list, but only when the
        // content fills the screen.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setEnableLoadMore(true)

        //禁止动画
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.itemAnimator?.addDuration = 0

        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.itemAnimator?.changeDuration = 0

        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.itemAnimator?.moveDuration = 0

        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.itemAnimator?.removeDuration = 0
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter

        // Registers the empty state with the no-content drawable and its message, so later
        // showCallback(EmptyCallback) calls display them.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content,"暂无打卡记录"))
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Resetting page to 1 makes the next successful response clear the adapter, so a
                // refresh replaces the list instead of appending to it.
                page=1
                loadListFormApi()
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // Keeps the current page, which the last non-empty response has already advanced
                // to the next page number.
                loadListFormApi()
            }
        })
        adapter.setOnItemHandleListener(object: TaskResultAdapter.OnItemHandleListener{
            override fun onLike(it: Int) {
                val ext: MutableMap<String, String> = mutableMapOf()
                ext["ut_id"] = id
                ext["id"] = adapter.getItem(it).id
                // Sends "del" when the item is already praised and "add" when it is not, so each
                // tap toggles the praise state on the server.
                ext["type"] = if (adapter.getItem(it).isPraise()) "del" else "add"
                doApi("task/task_praise", JSON.toJSONString(ext),object :ApiResult{
                    override fun onSuccess(result: String) {

                        // The item is flipped and redrawn only after the server accepts the
                        // change, so a failed call leaves the shown state as it was.
                        adapter.getItem(it).reverselike()
                        adapter.notifyItemChanged(it)

                    }
                } )
            }

            override fun onClickVideo(it: Int) {
                VideoPlayer.play(context,"",adapter.getItem(it).video)
            }
        })
    }

    override fun loadingTarget(): View? {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The loading placeholder appears only on this first load. Pull-to-refresh relies on the
        // refresh header instead.
        loadService.showCallback(LoadingCallback::class.java)
        page=1
        loadListFormApi()
    }
    /**
     * The page number is 1-based. It is read and advanced only by loadListFormApi and reset by
     * refresh and the initial load.
     */
    var page = 1
    private fun loadListFormApi(){

        val map = HashMap<String,Any>()
        map["type"] = tab.key
        map["id"] = id
        map["page"] = page
        doApi("task/task_result_record", JSON.toJSONString(map),object:ApiErrorResult(){
            override fun onSuccess(result: String?) {
                // The records sit under the path "rt.d.data" of the response, and the parsed list
                // may be null.
                val list= JSON.parseArray(JsonUtil.getJsonData(JSON.parseObject(result),"rt.d.data"), TaskResultBean::class.java)

                StarrySky.with().stopMusic()
                // For example, page 1 returns 10 items, so the list is replaced and page becomes
                // 2. Load-more then asks for page 2 and appends the results. An empty page 2 marks
                // no more data and leaves page at 2.
                if (page ==1) adapter.clear()
                adapter.addAll(list)

                loadService.showSuccess()

                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                // A null or empty page ends paging, so the footer stops offering load-more until
                // the next refresh.
                if(list== null|| list.size==0)
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMoreWithNoMoreData()
                else page++

                if(adapter.count==0) loadService.showCallback(EmptyCallback::class.java)
                else loadService.showSuccess()
                if(loadService.currentCallback == EmptyCallback::class.java&&adapter.count>0) loadService.showSuccess()
            }

            // On failure the page number is unchanged, so a later refresh or load-more asks for
            // the same page again.
            override fun onError(error: String?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.finishLoadMore()
                loadService.showCallback(TimeoutCallback::class.java)
            }

        })
    }

    override fun onPause() {
        super.onPause()
    }
    /**
     * Stops playback when this tab is swiped out of view in a pager.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            StarrySky.with().stopMusic()
        }
    }
    /**
     * Stops audio and the adapter's timer before the fragment is torn down.
     */
    override fun onDestroy() {
        StarrySky.with().stopMusic()
        adapter.removeTimerTask()
        super.onDestroy()
    }
    companion object {
        /**
         * The bundle keys "tab" and "id" must match the ones initData reads.
         */
        fun newInstance(id: String, tab: Tab): TaskResultItemFragment {
            val bundle = Bundle()
            val fragment = TaskResultItemFragment()
            bundle.putSerializable("tab", tab)
            bundle.putSerializable("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
