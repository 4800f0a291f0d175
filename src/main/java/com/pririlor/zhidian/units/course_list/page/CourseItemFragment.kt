/*
 * A single subject page inside CourseListFragment. It reads everything through the parent's
 * CourseListViewModel: the look (overflow), the class tags of its subject and the filtered
 * courses. refresh rebuilds the tag labels and the course list from the remembered sort order and
 * class tag. Both the parent (new order, tag visibility) and a tap on a label can call it. A
 * newInstance argument supplies the subject key. initData must run before initView, because
 * refresh reads subjectKey.
 */
package com.pririlor.zhidian.units.course_list.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.model.ProductTypeBean
import com.pririlor.zhidian.units.course_list.adapter.CourseItemAdapter
import com.pririlor.zhidian.units.course_list.viewmodel.CourseListViewModel
import com.pririlor.zhidian.utils.DisplayUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

import kotlinx.android.synthetic.main.fragment_course_item.*

/**
 * One subject's page of the course list: the class tags (shown on demand) and the courses of the
 * chosen tag in the chosen order, read from the parent CourseListFragment's view model.
 */
class CourseItemFragment : BaseFragment() {
    private lateinit var subjectKey: String
    private lateinit var adapter: CourseItemAdapter
    // Remembered between calls so that refreshing with no argument keeps the last chosen order. It
    // stays null until an order is chosen.
    private var content: CourseListViewModel.Order.Content? = null
    // An empty string means no tag is selected. refresh resets any tag the subject no longer has
    // back to empty.
    private var classTag = ""

    // The property is re-read on every access, and it throws ClassCastException if the parent is
    // not a CourseListFragment.
    private val viewModel: CourseListViewModel
        get() = (parentFragment as CourseListFragment).viewModel

    companion object {
        fun newInstance(subjectKey: String): CourseItemFragment {
            val fragment = CourseItemFragment()
            // The only place "subjectKey" is set. A fragment created any other way fails the !! in
            // initData.
            fragment.arguments = Bundle().apply { putString("subjectKey", subjectKey) }
            return fragment
        }
    }

    override fun getLayout(): Int = R.layout.fragment_course_item

    override fun loadingTarget(): View? = recyclerView

    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey")!!
    }

    override fun initView() {
        adapter = CourseItemAdapter(context, viewModel.overflow)
        // This uses the same check as the adapter, so cards always get the two-span grid their
        // spacing decoration assumes.
        if (TextUtils.equals(viewModel.overflow, "img")) {
            recyclerView.layoutManager = GridLayoutManager(context, 2)
            recyclerView.addItemDecoration(CourseItemAdapter.SpaceItemDecoration(DisplayUtil.dip2px(context, 16f)))
        } else {
            recyclerView.layoutManager = LinearLayoutManager(context)
        }
        recyclerView.adapter = adapter
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无课程"))
        // The initial tag visibility comes from the parent. After that, the parent changes it
        // through showTag.
        showTag((parentFragment as CourseListFragment).showTag)
        refresh()
    }

    override fun initListener() {
        adapter.setOnItemClickListener { routeHelper.forwardCourse(adapter.getItem(it)) }
        labels.setOnLabelClickListener { _, data, _ ->
            classTag = (data as ProductTypeBean).id
            refresh()
        }
    }

    fun showTag(show: Boolean) {
        // The synthetic views exist only while the fragment has a view, so calls before creation
        // or after destruction are ignored.
        view ?: return
        labels.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Lists the courses again, in the given order if one is given, else in the order chosen last.
     */
    fun refresh(content: CourseListViewModel.Order.Content? = null) {
        // The order is stored before the view check, so an order passed while there is no view
        // still applies on the next refresh.
        if (content != null) this.content = content
        view ?: return
        val tags = viewModel.getTags(subjectKey)
        // Example: the tags have ids a and b while classTag is "c", so classTag becomes "" and no
        // label is checked.
        if (tags.none { it.id == classTag }) classTag = ""
        // The checked flags drive the label colours below, with primary for the chosen tag and
        // common666 for the others.
        tags.forEach { it.checked = it.id == classTag }
        labels.setLabels(tags) { label, _, tag ->
            label.setTextColor(Theme.instance().color(if (tag.checked) R.color.primary else R.color.common666))
            tag.name
        }
        adapter.clear()
        adapter.addAll(viewModel.getFilterList(subjectKey, this.content, classTag))
        // An empty result shows the "暂无课程" empty state. Otherwise the list itself is shown.
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }
}
