/*
 * Shows the points of one subject key in a RecyclerView, filled from the shared PointViewModel
 * through a PointItemAdapter. onConstructUnitData does the first fill and attaches the adapter's
 * click listener. A pull-down calls "dp_update/init", and on success the view model is reloaded
 * and the adapter is refilled. Items whose needShare() is true first open a share dialog, and a
 * successful share calls "share/point_unlock". Other items either open a reset/start dialog or go
 * straight to exercise through ApiHelper.
 */
package com.pririlor.zhidian.units.point.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pririlor.zhidian.R
import com.pririlor.zhidian.model.PointItemBean
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.base.BaseUnitFragment
import com.pririlor.zhidian.units.point.Point
import com.pririlor.zhidian.units.point.adapter.PointItemAdapter
import com.pririlor.zhidian.units.point.viewmodel.PointViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

class PointItemFragment: BaseUnitFragment() {
    /**
     * Assigned only in onConstructUnitData, so getListData or refresh running before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PointViewModel
    lateinit var adapter: PointItemAdapter

    /**
     * Read from the fragment arguments in initData, and must be set before onConstructUnitData or
     * getListData reads it.
     */
    lateinit var subjectKey: String

    override fun getLayout(): Int {
        return R.layout.fragment_list
    }

    override fun unitInstance(): BaseUnit {
        return Point()
    }

    companion object {
        /**
         * Stores the key under "subjectKey", the same name initData reads, so a fragment built
         * without this factory fails there on the `!!`.
         */
        fun newInstance(subjectKey: String): PointItemFragment {
            val args = Bundle()
            val fragment =  PointItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args;
            return fragment
        }
    }

    override fun initData() {
        // A missing or null argument throws NullPointerException here instead of leaving the key
        // empty.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        // Refresh stays on, but load-more is turned off in each form below, so a pull-down is the
        // only gesture that reaches getListData.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnablePureScrollMode(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMoreWhenContentNotFull(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableAutoLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        // Registers the empty state (icon plus text) that the fill steps show whenever the adapter
        // ends up with zero items.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无题目信息"))
    }

    override fun initListener() {
        requireView()
            .findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    getListData()
                }
            })
    }

    fun getListData() {
        // The request body is an empty string, and only the success path reloads data, so a failed
        // call leaves the current list as it is.
        doApi(false, "dp_update/init", "", object : ApiResult {
            override fun onSuccess(result: String) {
                // The view model reloads and the adapter is refilled from it before it redraws, so
                // the empty check below sees the reloaded state.
                viewModel.load()
                adapter.clear()
                adapter.addAll(viewModel.getPointData(subjectKey))
                adapter.refresh()

                // For example, if getPointData(subjectKey) returns an empty list, the count is 0
                // and the empty callback replaces the list.
                if(adapter.getCount() == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }

                // Both finish calls stop the pull-down indicator; finishLoadMore has nothing to
                // end while load-more is disabled.
                if (requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
        });
    }

    /**
     * Loading and empty states are laid over the RecyclerView only, not over the whole fragment
     * layout.
     */
    override fun loadingTarget(): View? {
        return requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Every fragment gets the same view model from getInstance, so a load() from one fragment
        // changes what all of them read.
        viewModel = PointViewModel.getInstance()
        adapter = PointItemAdapter(context)

        requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(context)
        requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = adapter

        // Clearing first means a second construct replaces the items instead of adding a duplicate
        // set.
        adapter.clear()
        adapter.addAll(viewModel.getPointData(subjectKey))
        adapter.refresh()

        if (adapter.getCount() == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }

        adapter.setOnOperationListener(object: PointItemAdapter.OnOperationListener {
            override fun onItemClick(data: PointItemBean) {
                // Locked items never reach the reset/start dialog; they go through the
                // share-unlock flow instead.
                if(data.needShare()) {
                    callShare2lock(data)
                    return
                }

                // The dialog's second flag is true when the item has a nonzero exercise count.
                XPopup.Builder(context)
                    .asCustom(
                        ResetProgressDialog(context)
                            .bindData(data.name, data.exercise != 0)
                            .setOnOperateListener(object : ResetProgressDialog.OnOperateListener {
                                // The reset request names the item by type "point", its key and
                                // the subject. On success only adapter.refresh() runs, and
                                // viewModel.load() is not called as it is in getListData.
                                override fun onReset() {
                                    val params = mutableMapOf<String, Any>()
                                    params["type"] = "point"
                                    params["no"] = data.key
                                    params["subject_key"] = subjectKey
                                    doApi(
                                        "do_exercises/resetSchedule",
                                        JSON.toJSONString(params),
                                        object: ApiResult {
                                            override fun onSuccess(result: String) {
                                                adapter.refresh()
                                            }
                                        })
                                }

                                // Same route parameters as onExrciseClick. subject_key is not
                                // sent, unlike in the reset request.
                                override fun onStart() {
                                    val params = mutableMapOf<String, Any>()
                                    params["type"] = "point"
                                    params["no"] = data.key
                                    params["title"] = data.name
                                    ApiHelper.getInstance(this@PointItemFragment).toExercise(routeHelper, params)
                                }
                            })
                    ).show()
            }

            override fun onExrciseClick(data: PointItemBean) {
                if(data.needShare()) {
                    callShare2lock(data)
                    return
                }

                val params = mutableMapOf<String, Any>()
                params["type"] = "point"
                params["no"] = data.key
                params["title"] = data.name
                ApiHelper.getInstance(this@PointItemFragment).toExercise(routeHelper, params)
            }
        })
    }

    /**
     * Redraws through the adapter only, without reloading the view model or calling the server.
     */
    fun refresh() {
        adapter.refresh()
    }

    /**
     * Shows the share dialog. Only its success callback sends the item key to
     * "share/point_unlock", and that call's success then triggers refresh().
     */
    private fun callShare2lock(data: PointItemBean) {
        XPopup.Builder(context)
            .asCustom(
                ShareDialog(this, "share", "", "")
                    .setShareSuccessListener(object: ShareDialog.OnShareSuccessListener {
                        override fun onShareSuccess() {
                            val params = mutableMapOf<String, String>()
                            params["no"] = data.key
                            doApi("share/point_unlock", JSON.toJSONString(params), object: ApiResult {
                                override fun onSuccess(result: String) {
                                    refresh()
                                }
                            })
                        }
                    })
            ).show()
    }
}
