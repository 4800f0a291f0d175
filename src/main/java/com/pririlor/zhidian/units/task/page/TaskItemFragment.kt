/*
 * Shows one tab's task list in a pull-to-refresh list, filled from the "task/lists" endpoint with
 * the tab's key as the "type" parameter. The tab travels through the fragment arguments:
 * newInstance stores it and initData reads it back into tab, which every load then needs.
 * onConstructUnitData shows the loading state and starts the first load, and pull-to-refresh
 * repeats the same load. The "all" tab lists doing tasks, then a blank TaskBean as a divider, then
 * waiting tasks. Tapping a waiting task calls "task/apply" before opening TaskDetailsActivity,
 * while doing and done tasks open it directly.
 */
package com.pririlor.zhidian.units.task.page

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.base.BaseUnitFragment
import com.pririlor.zhidian.units.task.Task
import com.pririlor.zhidian.units.task.adapter.TaskItemAdapter
import com.pririlor.zhidian.units.task.model.TaskBean
import com.pririlor.zhidian.units.task.viewmodel.TaskViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

import com.scwang.smartrefresh.layout.SmartRefreshLayout

class TaskItemFragment : BaseUnitFragment() {

    /**
     * Assigned only in initData, and loadListFormApi reads tab.key, so a load before initData
     * throws an uninitialized lateinit error.
     */
    lateinit var tab: TaskViewModel.Tab
    private val adapter: TaskItemAdapter by lazy { TaskItemAdapter(context) }

    companion object {
        fun newInstance(tab: TaskViewModel.Tab): TaskItemFragment {
            val bundle = Bundle();
            val fragment = TaskItemFragment();
            // The key "tab" must match the one initData reads, and Tab must be Serializable for
            // putSerializable to accept it.
            bundle.putSerializable("tab", tab);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    override fun initData() {
        tab = requireArguments().getSerializable("tab") as TaskViewModel.Tab
    }


    override fun getLayout() = R.layout.fragment_list

    override fun initView() {
        // Load-more is also enabled below, but initListener registers only a refresh listener, and
        // loadListFormApi ends both animations so neither keeps spinning.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // The text reads roughly "no check-in tasks yet"; the success handler sets the same
        // transport again before showing the empty view.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无打卡任务"))
    }

    override fun loadingTarget() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener({ loadListFormApi() })

        adapter.setOnItemClickListener { it ->
            val task = adapter.getItem(it);
            when(task.type) {
                "waiting" -> {
                    val map = mutableMapOf<String, String>()
                    map["id"] = task.id
                    // Only on success does it reload the list to reflect the server state, then
                    // open the details page with the locally held task object.
                    doApi("task/apply", JSON.toJSONString(map), object: ApiResult {
                        override fun onSuccess(s: String?) {
                            loadListFormApi()
                            routeHelper.builder().setCls(TaskDetailsActivity::class.java).addParams("task", task).build().forward()
                        }
                    })
                }

                "doing", "done" -> {
                    routeHelper.builder().setCls(TaskDetailsActivity::class.java).addParams("task", task).build().forward()
                }
            }
        }

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The loading view covers the list until the request's success or error handler replaces
        // it.
        loadService.showCallback(LoadingCallback::class.java)
        loadListFormApi()
    }

    override fun unitInstance(): BaseUnit = Task()


    private fun loadListFormApi() {
        val map = HashMap<String, String>()
        map["type"] = tab.key;
         doApi("task/lists", JSON.toJSONString(map), object: ApiErrorResult() {
            override fun onSuccess(result: String?) {
                // Clearing first makes each refresh replace the list instead of appending to it.
                adapter.clear()

                // For "all", rt.d.data holds separate doing and waiting arrays, e.g. 2 doing and 3
                // waiting give 6 rows: 2 doing, 1 blank divider, 3 waiting.
                if (tab.key == "all") {
                    var tasks = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data.doing"), TaskBean::class.java)
                    if (!tasks.isNullOrEmpty()) {
                        for (task in tasks) {
                            task.type =  "doing"
                        }
                        adapter.addAll(tasks)
                    }

                    tasks = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data.waiting"), TaskBean::class.java)
                    if (!tasks.isNullOrEmpty()) {
                       // The divider is added only when doing rows sit above it, so 0 doing and 3
                       // waiting give just 3 rows.
                       if (adapter.count != 0) {
                           adapter.add(TaskBean())
                       }

                        for (task in tasks) {
                            task.type = "waiting"
                        }
                        adapter.addAll(tasks)
                    }

                    loadService.showSuccess()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                }else {
                    // For other tabs, rt.d.data is the array itself, and each item takes tab.key
                    // as its type, so only tabs keyed "waiting", "doing" or "done" yield clickable
                    // rows.
                    val tasks:MutableList<TaskBean>? = JsonUtil.toJSONArray(JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"), TaskBean::class.java)
                    if (!tasks.isNullOrEmpty()) {
                        for (task in tasks) {
                            task.type = tab.key
                        }
                    }

                    adapter.addAll(tasks)
                    loadService.showSuccess()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                }


                // An empty result swaps in the empty view, e.g. a "done" tab with no tasks.
                if (adapter.count == 0) {
                    loadService.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无打卡任务"))
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
                if (loadService.getCurrentCallback() === EmptyCallback::class.java && adapter.count > 0) {
                    loadService.showSuccess()
                }
            }

            // The adapter is not cleared here, so rows from an earlier load stay underneath the
            // timeout view.
            override fun onError(error: String?) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh();
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore();
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })

    }
}
