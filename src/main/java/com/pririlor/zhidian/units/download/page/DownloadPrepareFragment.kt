/*
 * Lets the user pick cached items to download. The list passed in the fragment arguments is copied
 * into a local list and shown through DownloadPrepareAdapter. The select-all checkbox and its
 * label drive the adapter's checkAll, and the adapter's onCheck callback keeps the box in step
 * with whether every item is checked. The handle button queues each checked item with
 * DownloadModule, opens the download list and leaves this page.
 */
package com.pririlor.zhidian.units.download.page

import android.graphics.drawable.StateListDrawable
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.units.download.adapter.DownloadPrepareAdapter
import com.pririlor.zhidian.units.download.model.DownloadModule
import com.pririlor.zhidian.units.download.model.VCacheBean
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_cache_prepare.*

class DownloadPrepareFragment : BaseFragment() {

    private val list: MutableList<VCacheBean> = mutableListOf()

    companion object {
        fun newInstance(cache: List<VCacheBean>): DownloadPrepareFragment {
            val bundle = Bundle()
            val fragment = DownloadPrepareFragment()
            // The cast succeeds only if the list's runtime class implements Serializable;
            // otherwise it throws ClassCastException here.
            bundle.putSerializable("cache", cache as Serializable)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var adapter: DownloadPrepareAdapter

    override fun getLayout(): Int {
        return R.layout.fragment_cache_prepare
    }

    override fun initData() {
        list.clear()
        // Missing arguments make this null cast to a non-null list throw, so the fragment must
        // come from newInstance. The clear above stops a repeated call from duplicating items.
        list.addAll(arguments?.getSerializable("cache") as MutableList<VCacheBean>)
        adapter = DownloadPrepareAdapter(context)
    }

    override fun initView() {
        tv_tips.setBackgroundColor(ThemeShapeUtils.getTranColor(R.color.primary, 0.1f))
        val checkbg = StateListDrawable()
        checkbg.addState(intArrayOf(android.R.attr.state_checked), resources.getDrawable(R.drawable.ic_btn_select))
        checkbg.addState(intArrayOf(), resources.getDrawable(R.drawable.ic_btn_normal))
        checkBox.background = checkbg
        btn_handle.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.clear()
        adapter.addAll(list)
        checkBox.isChecked = adapter.isCheckAll
    }

    override fun initListener() {
        tv_check_all.setOnClickListener {
            // Clicking the label does not toggle the box, so this flips it before pushing the new
            // state to every item.
            checkBox.isChecked = !checkBox.isChecked
            adapter.checkAll(checkBox.isChecked)
        }
        checkBox.setOnClickListener {
            adapter.checkAll(checkBox.isChecked)
        }
        btn_handle.setOnClickListener {
            // Nothing happens when no item is selected.
            if (adapter.checks.isNullOrEmpty()) return@setOnClickListener
            for (v in adapter.checks) DownloadModule.getInstance().download(v)
            routeHelper.forward(DownloadListActivity::class.java)
            routeHelper.backward()
        }
        adapter.setOperateListener(object : DownloadPrepareAdapter.OperateListener {
            override fun onCheck(data: VCacheBean) {
                checkBox.isChecked = adapter.isCheckAll
            }

            override fun onItemClick(data: VCacheBean) {}
        })
    }
}
