/*
 * Lists a question's notes in pages, with the page number kept in the shared page field.
 * Pull-to-refresh, reload and construction reset page to 1, while load-more raises it, and every
 * path ends in load. load's callback reads page again to decide whether to clear the list. Praise
 * goes straight to the view model, while editing opens AddNotesActivity with request code 0. A
 * RESULT_OK from it is passed on to this page's caller and reloads from the first page.
 */
package com.pririlor.zhidian.units.do_exercises.page.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.units.do_exercises.adapter.EexerciseNotesAdapter
import com.pririlor.zhidian.units.do_exercises.model.TNotes
import com.pririlor.zhidian.units.do_exercises.viewmodel.DoExerciseViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.activity_list.*

/**
 * All notes on a question (extra qid), page by page (do_exercises/getQuestionsNotes {qid, page}:
 * rt.d.data = [TNotes]). After the user edits the own note it returns RESULT_OK with it as "note".
 */
class NoteListActivity : BaseActivity() {
    private lateinit var viewModel: DoExerciseViewModel
    private lateinit var adapter: EexerciseNotesAdapter
    // Stays empty when the intent has no "qid" extra; the requests still send it.
    private var qid = ""
    // Page numbers start at 1. They are shared by the listeners and load's callback.
    private var page = 1

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_list

    override fun loadingTarget(): View? = recyclerView

    override fun initData(extras: Bundle?) {
        viewModel = DoExerciseViewModel(this)
        adapter = EexerciseNotesAdapter(context)
        qid = intent.getStringExtra("qid") ?: ""
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.text = "全部笔记"
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无笔记"))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener {
            page = 1
            load()
        }
        refreshLayout.setOnLoadMoreListener {
            // page is raised before loading and is not lowered again when the next page comes back
            // empty.
            page++
            load()
        }
        adapter.setOnOperateListener(object : EexerciseNotesAdapter.OnOperateListener {
            override fun onPraise(data: TNotes) {
                // Sends the note's current praised state along with its id and qid; the callback
                // is null, so the row is not redrawn from the reply here.
                viewModel.praiseNote(data.id, qid, data.praised(), null)
            }

            override fun onAddNote(data: TNotes) {
                // Request code 0 is the one onActivityResult checks for.
                routeHelper.builder().setCls(AddNotesActivity::class.java)
                    .addParams("qid", qid)
                    .addParams("id", data.id)
                    .addParams("content", data.content)
                    .build().forward(0)
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        page = 1
        load()
    }

    private fun load() {
        viewModel.getNotes2Page(qid, page, ApiResult { result ->
            val list = JsonUtil.toJSONArray(JsonUtil.getJsonData(result, "rt.d.data"), TNotes::class.java) ?: listOf()
            // page is read when the reply arrives: on page 1 the old rows are cleared first, while
            // page 2 and later are appended.
            if (page == 1) adapter.clear()
            adapter.addAll(list)
            refreshLayout.finishRefresh()
            // An empty page marks no more data; for example, page 3 returning [] stops further
            // load-more.
            if (list.isEmpty()) refreshLayout.finishLoadMoreWithNoMoreData() else refreshLayout.finishLoadMore()
            // The empty view depends on the adapter's total count, not this page, so an empty
            // later page keeps the rows already shown.
            if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            // Each successful edit replaces the result, so the caller receives the most recent
            // note.
            setResult(Activity.RESULT_OK, Intent().putExtra("note", data.getSerializableExtra("note")))
            page = 1
            load()
        }
    }

    override fun reload(options: String?) {
        page = 1
        load()
    }
}
