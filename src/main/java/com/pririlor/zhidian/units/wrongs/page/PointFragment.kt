/*
 * Lists points from PointViewModel in a RecyclerView and refreshes the list on every resume and
 * after a subject is picked in the bottom dialog. loadData calls viewModel.load() and then at once
 * copies viewModel.points into the adapter, so the list shows whatever points holds when load
 * returns. An empty result switches the load service to an empty page with a no-wrong-question
 * message. Both consolidate actions on an item open an exercise screen for that item's key, and
 * they differ only in the consolidate flag.
 */
package com.pririlor.zhidian.units.wrongs.page

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.model.PointItemBean
import com.pririlor.zhidian.model.SubjectBean
import com.pririlor.zhidian.units.wrongs.adapter.WrongsPointAdapter
import com.pririlor.zhidian.units.wrongs.viewmodel.PointViewModel
import com.pririlor.zhidian.utils.ApiHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.dialog.BottomSubjectDialog
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.fragment_wrongs_point.*

class PointFragment : BaseFragment() {

    // Created in initData, and used by initView, initListener and loadData, so initData has to run
    // before them.
    lateinit var viewModel: PointViewModel
    lateinit var adapter: WrongsPointAdapter
    override fun initData() {
        viewModel = PointViewModel()
        adapter = WrongsPointAdapter(context)
    }

    override fun loadingTarget(): View {
        return recyclerView
    }

    override fun initView() {
        btn_subject_tag.setShapeStrokeColor(Theme.instance().color(R.color.primary)).setUseShape()

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Registers the icon and text that loadData's EmptyCallback later shows.
        loadService?.setCallBack(
                EmptyCallback::class.java,
                EmptyTransport(R.drawable.ic_no_content, "暂无错题信息")
        )

        linear_subject.setOnClickListener {
            XPopup.Builder(context)
                    .asCustom(BottomSubjectDialog(activity as BaseActivity, object : BottomSubjectDialog.MyClick {
                        // The chosen bean is not passed on, and any selection simply reloads the
                        // list.
                        override fun onSelect(bean: SubjectBean?) {
                            loadData()
                        }

                    }))
                    .show()
        }
    }

    // Reloads each time the fragment comes back to the front, for example after returning from an
    // exercise.
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun initListener() {
        adapter.setOnOperationListener(object : WrongsPointAdapter.OnOperationListener {
            // Sends consolidate "1", while onWaitConsolidateClick sends "0" with otherwise
            // identical parameters.
            override fun onConsolidateClick(data: PointItemBean) {//再次练习
                var queryParams = mutableMapOf<String, String>()
                queryParams.put("type", "wrong")
                queryParams.put("mode", "point")
                queryParams.put("no", data.key)
                // For an item named "A", the exercise title becomes "错题巩固 A".
                queryParams.put("title", "错题巩固 ${data.name}")
                queryParams.put("consolidate", "1")
                // An empty item_no, so no single question is preselected by this map.
                queryParams.put("item_no", "")
                ApiHelper.getInstance(this@PointFragment).toExercise(routeHelper, queryParams)
            }

            override fun onItemClick(data: PointItemBean?) {
            }

            override fun onWaitConsolidateClick(data: PointItemBean) {
                var queryParams = mutableMapOf<String, String>()
                queryParams.put("type", "wrong")
                queryParams.put("mode", "point")
                queryParams.put("no", data.key)
                queryParams.put("title", "错题巩固 ${data.name}")
                queryParams.put("consolidate", "0")
                queryParams.put("item_no", "")
                ApiHelper.getInstance(this@PointFragment).toExercise(routeHelper, queryParams)
            }

        })
    }

    fun loadData() {
        viewModel.load()
        // Clearing first keeps repeated loads from appending the same points twice.
        adapter.clear()
        adapter.addAll(viewModel.points)
        adapter.refresh()
        // Zero points shows the empty page; one or more shows the list.
        if (adapter.count == 0) {
            loadService?.showCallback(EmptyCallback::class.java)
        } else {
            loadService?.showSuccess()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_wrongs_point
    }

}
