package com.pririlor.zhidian.units.wrongs.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.model.PointItemBean
import com.pririlor.zhidian.units.wrongs.adapter.WrongsPointAdapter
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.fragment_list.*

/**
 * One subject's tab of the wrongs list: its knowledge-point tree p.point.<subjectKey> with the
 * wrong and consolidated counts, from which the wrongs of a point are practised again. A row makes
 * its subject the user's subject (point/submit, as the wrongs page's subject switcher does) and
 * opens the wrongs page (WrongsActivity: by knowledge point and by question bank) on it.
 */
class WrongsItemFragment : BaseFragment() {
    lateinit var adapter: WrongsPointAdapter
    lateinit var subjectKey: String

    companion object {
        fun newInstance(key: String): WrongsItemFragment {
            val fragment = WrongsItemFragment()
            fragment.arguments = Bundle().apply { putString("subjectKey", key) }
            return fragment
        }
    }

    override fun getLayout(): Int = R.layout.fragment_list

    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey")!!
        adapter = WrongsPointAdapter(context)
    }

    override fun loadingTarget(): View = recyclerView

    override fun initView() {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无错题信息"))
        refresh()
    }

    override fun initListener() {
        adapter.setOnOperationListener(object : WrongsPointAdapter.OnOperationListener {
            override fun onItemClick(item: PointItemBean?) {
                doApi(true, "point/submit", JSON.toJSONString(mapOf("subject_key" to subjectKey))) {
                    routeHelper.forward(WrongsActivity::class.java)
                }
            }

            override fun onConsolidateClick(item: PointItemBean) {
                toExercise(item, "1")
            }

            override fun onWaitConsolidateClick(item: PointItemBean) {
                toExercise(item, "0")
            }
        })
    }

    /**
     * Re-reads the tree and its counts. The host calls it on every resume, also for pages whose
     * view does not exist yet; those read the tree in initView.
     */
    fun refresh() {
        view ?: return
        adapter.clear()
        adapter.addAll(JsonUtil.toJSONArray(Pdu.dp.get("p.point.$subjectKey"), PointItemBean::class.java))
        adapter.refresh()
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }
    }

    private fun toExercise(item: PointItemBean, consolidate: String) {
        val params = mutableMapOf<String, Any>()
        params["type"] = "wrong"
        params["mode"] = "point"
        params["no"] = item.key
        params["title"] = "错题巩固 ${item.name}"
        params["consolidate"] = consolidate
        params["item_no"] = ""
        ApiHelper.getInstance(this).toExercise(routeHelper, params)
    }
}
