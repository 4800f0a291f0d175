/*
 * Lists downloaded courses from a DownloadViewModel and offers a back button and a button that
 * opens DownloadListActivity. onResume calls constructUnitData, so onConstructUnitData reloads the
 * view model and rebuilds the title, menu text and rows every time the page returns to the
 * foreground. A tapped course goes to the course page through routeHelper when isOwn() is false,
 * and to DownloadCourseDetailsActivity with its no when it is true. Removing a course first
 * deletes its completed tasks through the DownloadModule singleton, then drops the row and
 * rechecks the empty state. onDestroy unregisters DownloadModule before the base class tears down.
 */
package com.pririlor.zhidian.units.mydownload.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.ProductBean
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.download.Download
import com.pririlor.zhidian.units.download.model.DownloadModule
import com.pririlor.zhidian.units.download.page.DownloadListActivity
import com.pririlor.zhidian.units.mydownload.adapter.DownloadCourseAdapter
import com.pririlor.zhidian.units.mydownload.viewmodel.DownloadViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.activity_download_course.*

class DownloadCourseActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Download()
    }

    private lateinit var adapter: DownloadCourseAdapter
    private lateinit var viewModel: DownloadViewModel
    override fun initData(savedInstanceState: Bundle?) {
        adapter = DownloadCourseAdapter(context)
        viewModel = DownloadViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        setStatusBar()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The count label gets a solid shape filled with the theme's secondary color.
        tv_cacheing_number.setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()

        // This placeholder has only a message and no icon, unlike the question-set list.
        loadService.setCallBack(EmptyCallback::class.java,
            EmptyTransport("暂无视频缓存")
        )

        btn_back.setOnClickListener { routeHelper.backward() }
        btn_cacheing.setOnClickListener { routeHelper.forward(DownloadListActivity::class.java) }
    }

    override fun loadingTarget(): View {
        return  refreshLayout
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        tv_title.text = viewModel.title
        btn_cacheing.text = viewModel.menu
        adapter.clear()
        adapter.addAll(viewModel.downloadCourses)
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }
        adapter.setOnItemOperateListener(object : DownloadCourseAdapter.OnItemOperateListener{
            override fun onItemClick(position: Int) {
                // Every adapter item must be a ProductBean, or this cast throws a
                // ClassCastException.
                if (!(adapter.getItem(position) as ProductBean).isOwn()) {
                    routeHelper.forwardCourse(adapter.getItem(position) as ProductBean)
                } else {
                    routeHelper.builder()
                        .setCls(DownloadCourseDetailsActivity::class.java)
                        .addParams("no", adapter.getItem(position).no)
                        .build().forward()
                }
            }

            override fun onRemoveClick(position: Int) {
                // The item's no is read before adapter.remove(position). If the order were
                // swapped, getItem(position) would return the next row, and the tasks of the wrong
                // product would be deleted.
                DownloadModule.getInstance().removeAllCompleteTask2Product(adapter.getItem(position).no)
                adapter.remove(position)
                // The state is rechecked after each removal, so deleting the only course (count 1
                // to 0) switches straight to the placeholder.
                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }
        })
    }

    override fun bindLayout():Int{
        return R.layout.activity_download_course
    }

    override fun reload(options: String?) {}

    override fun doBusiness() {}

    // Rebuild the list each time the page comes back to the foreground
    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onDestroy() {
        // DownloadModule is a shared singleton, so this page's registration is undone before
        // super.onDestroy runs.
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }

    override fun loadTheme() {

    }
}
