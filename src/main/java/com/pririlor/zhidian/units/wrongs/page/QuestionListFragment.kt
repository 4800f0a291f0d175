/*
 * Shows the question banks that still have wrong answers and lets the user start a consolidation
 * exercise for one of them. Each time the fragment resumes or reloads, loadData reads the local
 * progress object, keeps the keys whose "wrong" count is nonzero, and posts them to
 * "wrongs/qvList". The returned beans replace the adapter contents. loadService switches between
 * loading, empty, timeout and success states. Both consolidate callbacks build the same exercise
 * parameters and differ only in the "consolidate" flag.
 */
package com.pririlor.zhidian.units.wrongs.page

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.units.wrongs.adapter.WrongsQvAdapter
import com.pririlor.zhidian.units.wrongs.model.QuestionListBean
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback

class QuestionListFragment : BaseFragment() {
    /**
     * Lateinit, so initData must run before initView and initListener, which read it.
     */
    lateinit var adapter: WrongsQvAdapter
    override fun getLayout(): Int { return R.layout.fragment_list }
    override fun initData() {
        adapter = WrongsQvAdapter(context)
    }

    /**
     * The RecyclerView is returned so that the loading, empty and timeout views replace the list
     * area.
     */
    override fun loadingTarget(): View {
        return requireView().findViewById<RecyclerView>(R.id.recyclerView)
    }


    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The empty-state icon and text are registered here, before any
        // showCallback(EmptyCallback) in loadData can display them; the loading view then stays up
        // until loadData settles.
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content,"暂无错题信息"))
        loadService!!.showCallback(LoadingCallback::class.java)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from an exercise re-reads the progress data.
        loadData()
    }
    override fun reload() {
        super.reload()
        loadData()
    }
    override fun initListener() {

        adapter.setOnOperationListener(object : WrongsQvAdapter.OnOperationListener {
            override fun onItemClick(data: QuestionListBean?) {

            }

            override fun onConsolidateClick(data: QuestionListBean) {
                val params = LinkedHashMap<String, String>()
                params["type"] = "wrong"
                params["mode"] = "qv"
                params["no"] = data.no
                params["title"] = "错题巩固 ${data.name}"
                // "1" here and "0" in onWaitConsolidateClick is the only difference between the
                // two launches.
                params["consolidate"] = "1"
                params["item_no"] = data.product_id
                ApiHelper.getInstance(this@QuestionListFragment).toExercise(routeHelper, params)
            }

            override fun onWaitConsolidateClick(data: QuestionListBean) {
                val params = LinkedHashMap<String, String>()
                params["type"] = "wrong"
                params["mode"] = "qv"
                params["no"] = data.no
                params["title"] = "错题巩固 ${data.name}"
                params["consolidate"] = "0"
                params["item_no"] = data.product_id
                ApiHelper.getInstance(this@QuestionListFragment).toExercise(routeHelper, params)
            }
        })
    }

    private fun loadData(){

        var data = Pdu.dp.getJsonObject("p.user.progress.qv")
        // With no local progress there is nothing to query, so the empty state is shown and no
        // request is sent.
        if(data == null || data.isEmpty()){
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        // keep only the question banks that still have wrong answers
        val ids = mutableListOf<String>()
        for(entry in data){
            // Each value must be a JSONObject; any other value type makes this cast throw.
            val record = entry.value as JSONObject
            // getIntValue yields 0 for a missing "wrong", so such banks are dropped; for example
            // {"a":{"wrong":2},"b":{"wrong":0}} gives ids ["a"].
            if(record.getIntValue("wrong") != 0){
                ids.add(entry.key)
            }
        }
        if(ids.size <= 0){
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }

        val content = HashMap<String, List<String>>()
        // The request body becomes {"key":[...ids]}.
        content["key"] = ids
        doApi("wrongs/qvList", JSON.toJSONString(content), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                loadService?.showSuccess()
                // The array at rt.d.data is parsed into beans that fully replace the previous
                // list.
                val banks = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), QuestionListBean::class.java)
                adapter.clear()
                adapter.addAll(banks)
                adapter.refresh()
                // The server may return no banks even for nonempty ids, so the state is chosen
                // again from the adapter count.
                if(adapter.count == 0){
                    loadService?.showCallback(EmptyCallback::class.java)
                }else{
                    loadService?.showSuccess()
                }
            }

            override fun onError(msg: String?) {
                // Every failure shows the timeout view, and reload() from it calls loadData again.
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
    }
}
