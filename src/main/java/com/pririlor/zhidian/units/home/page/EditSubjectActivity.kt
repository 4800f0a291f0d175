/*
 * Shows the group's subjects in a list that can be sorted by dragging, and saves the new order.
 * initView attaches an ItemTouchHelper driven by ItemDragCallback and lets rows start a drag
 * through the adapter's drag listener, because that callback turns off long-press dragging.
 * onConstructUnitData loads the subjects from the view model into the adapter. Tapping the title
 * bar's right text calls save, which stores the keys in the adapter's sorted order, posts a sticky
 * SubjectSortEvent and goes back.
 */
package com.pririlor.zhidian.units.home.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.event.SubjectSortEvent
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.home.Home
import com.pririlor.zhidian.units.home.adapter.ItemDragCallback
import com.pririlor.zhidian.units.home.adapter.SubjectEditAdapter
import com.pririlor.zhidian.units.home.viewmodel.EditSubjectViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_edit_subject.*

import org.greenrobot.eventbus.EventBus

/**
 * Reorders the subjects of the user's group by dragging; "完成" saves the order (when it changed)
 * and tells the subject pages to rebuild.
 */
class EditSubjectActivity : BaseActivity() {
    private val viewModel = EditSubjectViewModel()
    private lateinit var adapter: SubjectEditAdapter

    override fun unitInstance(): BaseUnit = Home()

    override fun bindLayout(): Int = R.layout.activity_edit_subject

    override fun initData(bundle: Bundle?) {
        adapter = SubjectEditAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.centerTextView.setTextColor(Theme.instance().color(R.color.common333))
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val touchHelper = ItemTouchHelper(ItemDragCallback(adapter))
        touchHelper.attachToRecyclerView(recyclerView)
        // Rows call this to begin a drag. Without it nothing could be moved, since long-press drag
        // is off.
        adapter.setDragListener { touchHelper.startDrag(it) }
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) save()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        adapter.clear()
        // The list is cleared and refilled from the view model each time unit data is built.
        adapter.addAll(viewModel.subjectList)
    }

    override fun reload(options: String?) {
    }

    private fun save() {
        // An empty sortDatas saves nothing and posts no event. The page closes in both cases.
        if (adapter.sortDatas.isNotEmpty()) {
            viewModel.saveSubjectKeys(adapter.sortDatas.map { it.key })
            // The event is sticky, so HomeFragment, which registers only while resumed, still
            // receives it when it resumes.
            EventBus.getDefault().postSticky(SubjectSortEvent(true))
        }
        routeHelper.backward()
    }
}
