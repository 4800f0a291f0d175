/*
 * Shows one subject's home list, keyed by the subjectKey passed through newInstance, and rebuilds
 * it on pull-to-refresh. initData reads the key from the arguments before the adapter is built,
 * since HomeAdapter needs it. The unit data callback builds the first adapter. A pull gesture
 * calls getListData, which on API success swaps in a fresh adapter and stops the refresh
 * animation. The adapter field is shared by refresh(), so refresh() only works after the first
 * adapter exists.
 */
package com.pririlor.zhidian.units.home.page

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pririlor.zhidian.R
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.base.BaseUnitFragment
import com.pririlor.zhidian.units.home.Home
import com.pririlor.zhidian.units.home.adapter.HomeAdapter
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

class HomeItemFragment : BaseUnitFragment() {
    lateinit var adapter: HomeAdapter
    lateinit var subjectKey: String

    companion object {
        /**
         * Puts the key in the arguments bundle so it survives fragment re-creation, where initData
         * reads it back.
         */
        fun newInstance(subjectKey: String): HomeItemFragment {
            val args = Bundle()
            val fragment = HomeItemFragment()
            args.putString("subjectKey", subjectKey)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Uses subjectKey, so initData must already have run, or the lateinit read throws.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        adapter = HomeAdapter(this,subjectKey)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home_pager
    }

    /**
     * Asks the current adapter to refresh its points; calling it before an adapter is built throws
     * UninitializedPropertyAccessException.
     */
    fun refresh() {
        adapter.refreshPoint()
    }

    override fun initData() {
        // The !! throws if the fragment was not made through newInstance.
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)

        // Registers the empty-state page shown by the load service when there is no content.
        loadService?.setCallBack(EmptyCallback::class.java,
            EmptyTransport(R.drawable.ic_no_content,"暂无课程")
        )
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                getListData()
            }

        })
    }

    fun getListData() {
        // On success the response data is not read; a new adapter for the same subjectKey reloads
        // its own content.
        doApi(false, "dp_update/init", "", object :ApiResult{
            override fun onSuccess(data: String?) {

                adapter = HomeAdapter(this@HomeItemFragment,subjectKey)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

                if(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) != null){
                    // Both finish calls end the pull or load-more spinner started by the gesture.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }

        })

    }

    override fun unitInstance(): BaseUnit = Home()

    /**
     * The load service overlays its loading and empty states on this container.
     */
    override fun loadingTarget(): View? {
        return requireView().findViewById<LinearLayout>(R.id.loading_target)
    }



}
