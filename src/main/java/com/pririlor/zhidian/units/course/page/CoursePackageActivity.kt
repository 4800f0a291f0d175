/*
 * Shows a list of courses built from a JSON string that arrives in the launching intent. When unit
 * data is constructed, the view model parses that string and supplies the title, a layout mode and
 * the courses. The activity then picks a two-column grid or a single column from the mode, fills
 * the adapter, and shows an empty page when nothing is listed. A pull-to-refresh calls the
 * "dp_update/init" API and, on success, reloads the view model and refills the same adapter. The
 * adapter and the refresh listener are only set in onConstructUnitData, so a refresh cannot run
 * before it.
 */
package com.pririlor.zhidian.units.course.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.course.Course
import com.pririlor.zhidian.units.course.viewmodel.CoursePackageViewModel
import com.pririlor.zhidian.units.course_list.adapter.CourseItemAdapter
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.activity_list.*

class CoursePackageActivity : BaseActivity() {

    private lateinit var viewModel: CoursePackageViewModel
    private var packageJson: String = ""
    lateinit var adapter: CourseItemAdapter

    override fun unitInstance(): BaseUnit {
        return Course()
    }

    override fun loadingTarget(): View? {
        return findViewById(R.id.recyclerView)
    }

    override fun initData(bundle: Bundle?) {
        // The "packageJson" extra must be present, because a missing one cannot be stored in this
        // non-null field; its text is parsed later by the view model.
        packageJson = intent.getStringExtra("packageJson")
        viewModel = CoursePackageViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {

        (findViewById(R.id.recyclerView) as RecyclerView).setBackgroundColor(Theme.instance().color(R.color.backgroundGray))

        //页面为空时要显示的空白页
        loadService?.setCallBack(
                EmptyCallback::class.java,
                EmptyTransport(R.drawable.ic_no_content, "暂无课程")
        )

        // Only pull-down refresh is enabled and every load-more path is turned off, so getListData
        // is the only way the list is fetched again.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnablePureScrollMode(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load(packageJson)

        val titleTextView = titleBar.getCenterTextView()

        titleTextView.text = viewModel.title
        adapter = CourseItemAdapter(context, viewModel.overflow)


        // Exactly "img" gives a two-column grid. Any other value, including null (which
        // TextUtils.equals accepts), gives a single vertical list.
        if (TextUtils.equals(viewModel.overflow, "img")) {
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            // Drops an earlier decoration before adding a new one, so running this again does not
            // stack the spacing.
            if (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }

            // The 16dp gap is converted to pixels for the current screen density.
            val space = DisplayUtil.dip2px(context, 16f)

            recyclerView.addItemDecoration(
                    CourseItemAdapter.SpaceItemDecoration(space)
            )
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        recyclerView.adapter = adapter
        // Clearing first makes a repeated call replace the items instead of appending duplicates.
        adapter.clear()
        adapter.addAll(viewModel.courses)
        // An empty adapter shows the "暂无课程" page that was registered in initView.
        if (adapter.count == 0) {
            loadService.showCallback(EmptyCallback::class.java)
        } else {
            loadService.showSuccess()
        }

        adapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                routeHelper.forwardCourse(adapter.getItem(position))
            }
        })

        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getListData()
            }
        })
    }

    fun getListData() {
        doApi(false, "dp_update/init", "", object : ApiResult {
            override fun onSuccess(data: String) {
                // The response data is not read. The view model is reloaded without the intent
                // JSON, and its courses are fetched again before the adapter is refilled.
                viewModel.load()
                adapter.clear()
                viewModel.getCourse()
                adapter.addAll(viewModel.courses)

                if (adapter.count == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }

                if (refreshLayout != null) {
                    // Both indicators are finished so the refresh spinner stops once the new list
                    // is shown.
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
            }
        })
    }

    override fun reload(options: String?) {}

    override fun bindLayout(): Int {
        return R.layout.activity_list
    }
}
