/*
 * Shows the videos of one product that can still be queued for download, split into tabs. The
 * product number and an optional id to preselect come from the launching intent.
 * onConstructUnitData loads the product into DownloadViewModel, then requests "download/listData"
 * with the product's no and item_no. On success the returned VCacheBean list is stamped with the
 * product number, filtered against tasks DownloadModule already holds, and marked for the
 * preselected id. It is then handed to DownloadPrepareFragment pages: one "全部" page with
 * everything, plus one page per group when the list is grouped. A failed request shows the timeout
 * view.
 */
package com.pririlor.zhidian.units.download.page

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.download.Download
import com.pririlor.zhidian.units.download.model.DownloadModule
import com.pririlor.zhidian.units.download.model.VCacheBean
import com.pririlor.zhidian.units.download.viewmodel.DownloadViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_download_prepare.*

class DownloadPrepareActivity : BaseActivity() {

    private var productNo: String? = ""
    private var checkId: String? = ""
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var viewModel: DownloadViewModel

    override fun unitInstance(): BaseUnit = Download()

    override fun initData(bundle: Bundle?) {
        viewModel = DownloadViewModel()
        productNo = intent.getStringExtra("productNo")
        checkId = intent.getStringExtra("checkId")
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tv_title.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList picks the first row whose states match and the empty row matches
        // anything, so selected tabs use primary and all others common666.
        val colorStates = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf()
        )
        val colors = intArrayOf(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common666))
        tabLayout.setTabTextColors(ColorStateList(colorStates, colors))
        // Sets the empty view's message for the case where every video is already cached or
        // queued.
        loadService.setCallBack(EmptyCallback::class.java, EmptyTransport("所有视频已缓存或添加至缓存队列"))
        btn_back.setOnClickListener { routeHelper.backward() }
    }

    override fun loadingTarget(): View = loading_target

    override fun reload(options: String?) {}

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The view model has to be loaded before its title and product fields are read below.
        viewModel.load(productNo)
        tv_title.text = viewModel.title
        loadService?.showCallback(LoadingCallback::class.java)
        val params: MutableMap<String, String> = mutableMapOf()
        params["no"] = viewModel.product.no
        params["item_no"] = viewModel.product.item_no
        doApi("download/listData", JSON.toJSONString(params), object : ApiErrorResult() {
            override fun onSuccess(result: String) {
                loadService.showSuccess()
                val list = JsonUtil.toJSONArray(
                    JsonUtil.getJsonData(JSON.parseObject(result), "rt.d.data"),
                    VCacheBean::class.java
                )
                if (list.isNullOrEmpty()) {
                    loadService?.showCallback(EmptyCallback::class.java)
                    return
                }
                adapter.clear()
                list.forEach { item ->
                    item.productNo = viewModel.productNo
                    if (!item.child.isNullOrEmpty()) {
                        item.child.forEach {
                            it.productNo = viewModel.productNo
                        }
                    }
                }
                // Queued tasks, compared below with the server entries on no, type and productNo.
                val allTask = DownloadModule.getInstance().allTask2VCache
                // Drop entries that are already in the download queue
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    // The first entry decides the layout for the whole list: group 0 means a flat
                    // list whose queued entries are removed outright. Otherwise every entry is a
                    // group and only its queued children are removed, so a group whose children
                    // are all queued still stays in the list.
                    if (list[0].group == 0) {
                        if (allTask.any { item -> entry != null && item != null && entry.no == item.no && entry.type == item.type && entry.productNo == item.productNo }) {
                            iterator.remove()
                        }
                    } else {
                        val childIterator = entry.child.iterator()
                        while (childIterator.hasNext()) {
                            val chile = childIterator.next()
                            // The forEach keeps going after a match, so when two queued tasks
                            // match the same child the second remove throws IllegalStateException,
                            // which the catch prints and skips.
                            allTask.forEach { db ->
                                if (chile != null && db != null && chile.no == db.no && chile.type == db.type && chile.productNo == db.productNo) {
                                    try {
                                        childIterator.remove()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                }
                // Only a flat list can become empty through the filter; a grouped list keeps its
                // group entries even when they have no children left.
                if (list.isNullOrEmpty()) {
                    loadService?.showCallback(EmptyCallback::class.java)
                    return
                }
                // Marks entries and children whose no equals checkId so the page opens with them
                // checked; without a checkId nothing is preselected.
                if (!checkId.isNullOrEmpty()) {
                    list.forEach { item ->
                        item.productNo = viewModel.productNo
                        if (item.no == checkId)
                            item.check = true
                        if (!item.child.isNullOrEmpty()) {
                            item.child.forEach {
                                it.productNo = viewModel.productNo
                                if (it.no == checkId)
                                    it.check = true
                            }
                        }
                    }
                }
                val allData: MutableList<VCacheBean> = mutableListOf()
                // Flattens groups into their children for the "全部" page; for example two groups
                // with 3 and 2 remaining children give 5 entries there, and the grouped branch
                // below adds two more tabs, three in all.
                list.forEach { item ->
                    if (item.group == 1)
                        allData.addAll(item.child)
                    else allData.add(item)
                }
                adapter.add(DownloadPrepareFragment.newInstance(allData), "全部")
                if (list[0].group == 1) {
                    list.forEach {
                        adapter.add(DownloadPrepareFragment.newInstance(it.child), it.name)
                    }
                }
                viewPager.adapter = adapter
                viewPager.setScroll(true)
                // A limit equal to the page count keeps every page alive, so switching tabs does
                // not recreate the fragments.
                viewPager.offscreenPageLimit = adapter.count
                tabLayout.setupWithViewPager(viewPager)
                // A flat list yields only the "全部" tab, so the tab bar is hidden in that case.
                tabLayout.visibility = if (adapter.count <= 1) View.GONE else View.VISIBLE
            }

            override fun onError(error: String?) {
                loadService?.showCallback(TimeoutCallback::class.java)
            }
        })
        // The button that opens the download queue is wired as soon as the request is sent,
        // whatever its outcome.
        btn_cacheing.setOnClickListener {
            routeHelper.forward(DownloadListActivity::class.java)
        }
    }


    override fun bindLayout(): Int = R.layout.activity_download_prepare
}
