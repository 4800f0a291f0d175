/*
 * Shows one group of special exams, picked by the "id" in the unit param, as a plain list with
 * pull refresh and load-more turned off. initData builds the view model and adapter, and initView
 * wires the list and the empty state. Each onResume reruns the unit construction, so
 * onConstructUnitData reloads the group and rebuilds the list whenever the page comes back into
 * view. Tapping an exam forwards to SpecialCoverActivity with that exam's id.
 */
package com.pririlor.zhidian.units.special_exam.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.special_exam.Special_exam
import com.pririlor.zhidian.units.special_exam.adapter.SpecialExamItemAdapter
import com.pririlor.zhidian.units.special_exam.viewmodel.SpecialGroupViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_list.*

/**
 * A group of special exams (param id); an exam opens its cover.
 */
class SpecialGroupActivity : BaseActivity() {
    private lateinit var viewModel: SpecialGroupViewModel
    private lateinit var adapter: SpecialExamItemAdapter

    override fun unitInstance(): BaseUnit = Special_exam()

    override fun bindLayout(): Int = R.layout.activity_list

    override fun loadingTarget(): View? = recyclerView

    override fun initData(extras: Bundle?) {
        viewModel = SpecialGroupViewModel()
        // The group id is read from the unit's param JSON, and the view model keeps it for load.
        viewModel.id = JsonUtil.getJsonData(baseUnit.param, "id")
        adapter = SpecialExamItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        // The empty check in onConstructUnitData shows this state, with the text "no exams yet".
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无考试"))
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener {
            // The cover's "id" is the tapped row's own id, not the group id.
            routeHelper.builder().setCls(SpecialCoverActivity::class.java).addParams("id", adapter.getItem(it).id).build().forward()
        }
    }

    override fun doBusiness() {
    }

    override fun onResume() {
        super.onResume()
        constructUnitData()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.specialGroup?.title
        // Clearing first stops rows from piling up, since this runs on every resume. A null group
        // or a null items list adds nothing, which leaves count 0 and shows the empty view.
        adapter.clear()
        adapter.addAll(viewModel.specialGroup?.items ?: listOf())
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }

    override fun reload(options: String?) {
        constructUnitData()
    }
}
