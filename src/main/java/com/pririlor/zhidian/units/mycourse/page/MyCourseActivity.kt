/*
 * Lists the user's courses and wires two command buttons, all read from MyCourseViewModel after
 * its load call. initData creates the view model and adapter, which initView and
 * onConstructUnitData both use, so it has to run before them. Each construct loads again, refills
 * the adapter from scratch and shows either the empty view or the list.
 */
package com.pririlor.zhidian.units.mycourse.page

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.net.liantigou.pdu.Pdu
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.mycourse.Mycourse
import com.pririlor.zhidian.units.mycourse.adapter.MyCourseItemAdapter
import com.pririlor.zhidian.units.mycourse.viewmodel.MyCourseViewModel
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.activity_my_course.*

/**
 * The user's courses (p.user.virtual_goods.course), each opening its course page, with the study
 * history and downloads buttons of u.mycourse.
 */
class MyCourseActivity : BaseActivity() {

    lateinit var viewModel: MyCourseViewModel
    lateinit var adapter: MyCourseItemAdapter

    override fun unitInstance(): BaseUnit = Mycourse()

    override fun bindLayout(): Int = R.layout.activity_my_course

    override fun loadingTarget(): View = recyclerView

    override fun initData(savedInstanceState: Bundle?) {
        viewModel = MyCourseViewModel()
        adapter = MyCourseItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // Registers the empty view's icon and text so that showCallback(EmptyCallback) below has
        // something to show when no course is listed.
        loadService.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无我的课程"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The click looks the course up by adapter position, so it refers to the list as last
        // filled in onConstructUnitData.
        adapter.setOnItemClickListener(RecyclerArrayAdapter.OnItemClickListener { position ->
            routeHelper.forwardCourse(adapter.getItem(position))
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        btn_history.text = viewModel.history?.text
        // viewModel.history is read when the button is clicked, not when the listener is set, so a
        // later load changes which command runs.
        btn_history.setOnClickListener { Pdu.cmd.run(context, viewModel.history?.cmd) }
        btn_download.text = viewModel.cache?.text
        btn_download.setOnClickListener { Pdu.cmd.run(context, viewModel.cache?.cmd) }
        // Clearing first keeps repeated constructs from stacking duplicate rows.
        adapter.clear()
        adapter.addAll(viewModel.myCourse)
        // Decided from the adapter after filling: zero courses show the empty view, and three
        // courses show the list.
        if (adapter.count == 0) loadService.showCallback(EmptyCallback::class.java) else loadService.showSuccess()
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
