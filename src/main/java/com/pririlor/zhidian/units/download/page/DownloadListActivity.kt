/*
 * Lists the download tasks that are not yet complete and lets the user pause, resume or remove all
 * of them at once. onConstructUnitData loads the tasks from the DownloadModule singleton into
 * DownloadListAdapter. The bulk buttons act on the module first and then update the adapter or the
 * toggle's views. The toggle keeps its mode in the button tag, which the same method seeds from
 * the adapter.
 */
package com.pririlor.zhidian.units.download.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.download.Download
import com.pririlor.zhidian.units.download.adapter.DownloadListAdapter
import com.pririlor.zhidian.units.download.model.DownloadModule
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import kotlinx.android.synthetic.main.activity_download_list.*

class DownloadListActivity : BaseActivity() {

    private lateinit var adapter: DownloadListAdapter


    override fun unitInstance(): BaseUnit = Download()

    override fun initData(bundle: Bundle?) {
        // Created here because initView attaches it to the RecyclerView, so initView depends on
        // initData having run first.
        adapter = DownloadListAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        btn_back.setOnClickListener { routeHelper.backward() }
    }

    override fun loadingTarget(): View = refreshLayout

    override fun reload(options: String?) {}

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        val tasks = DownloadModule.getInstance().allNotCompleteTask
        // With nothing pending, the empty view is shown and the method returns before the bulk
        // buttons get any click listener.
        if (tasks.isNullOrEmpty()) {
            loadService?.showCallback(EmptyCallback::class.java)
            return
        }
        adapter.clear()
        adapter.addAll(tasks)

        btn_all_pause.setOnClickListener {
            if (adapter.count <= 0)
                return@setOnClickListener
            // The tag names the action the next tap takes: "pause" means tasks are running and a
            // tap stops them, while any other value, including an unset tag, resumes them.
            if (btn_all_pause.tag == "pause") {
                DownloadModule.getInstance().stopAllTask()
                btn_all_pause.tag = "start"
                tv_all_pause.text = "全部开始"
                iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_start))
            } else {
                DownloadModule.getInstance().resumeAllTask()
                btn_all_pause.tag = "pause"
                tv_all_pause.text = "全部暂停"
                iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_pause))
            }
        }
        btn_all_remove.setOnClickListener {
            if (adapter.count <= 0)
                return@setOnClickListener
            DownloadModule.getInstance().removeAllTask()
            // unRegisterTask runs before clear, while the adapter still holds the task rows.
            adapter.unRegisterTask()
            adapter.clear()
            loadService?.showCallback(EmptyCallback::class.java)

        }

        // Seeds the toggle from the adapter: if every listed task is stopped, the next tap starts
        // them, otherwise it pauses them.
        if (adapter.isAllStop) {
            btn_all_pause.tag = "start"
            tv_all_pause.text = "全部开始"
            iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_start))
        } else {
            btn_all_pause.tag = "pause"
            tv_all_pause.text = "全部暂停"
            iv_all_pause.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_pause))
        }
    }

    override fun bindLayout(): Int = R.layout.activity_download_list

    override fun onDestroy() {
        // Both registrations are released before super.onDestroy, while the adapter still exists.
        adapter.unRegisterTask()
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }
}
