/*
 * Lists one subject's question sets from the shared QuestionSetListViewModel. The list is narrowed
 * by a tag chosen in a LabelsView and sorted by an order the host passes in. The subject key
 * arrives in the arguments from newInstance, and the adapter is made in initData before initView
 * binds it and lists for the first time. Every change of tag or order goes through refresh, which
 * rebuilds the labels and rows and picks the empty or content state.
 */
package com.pririlor.zhidian.units.question_set_list.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.donkingliang.labels.LabelsView
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseFragment
import com.pririlor.zhidian.model.ProductTypeBean
import com.pririlor.zhidian.units.course_list.viewmodel.CourseListViewModel
import com.pririlor.zhidian.units.question_set.adapter.QuestionSetItemAdapter
import com.pririlor.zhidian.units.question_set_list.viewmodel.QuestionSetListViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport

/**
 * The question sets of one subject, filtered by a class tag (shown on demand) and ordered by the
 * chosen order, from the loaded QuestionSetListViewModel. A row opens the set.
 */
class QuestionSetItemFragment : BaseFragment() {
    /**
     * Stays empty when the arguments hold no key.
     */
    private var subjectKey = ""
    private var classTag = ""
    /**
     * null until the host passes an order to refresh; after that it keeps the last order passed.
     */
    private var order: CourseListViewModel.Order.Content? = null
    private lateinit var adapter: QuestionSetItemAdapter

    companion object {
        fun newInstance(subjectKey: String): QuestionSetItemFragment {
            val fragment = QuestionSetItemFragment()
            fragment.arguments = Bundle().apply { putString("subjectKey", subjectKey) }
            return fragment
        }
    }

    override fun getLayout(): Int = R.layout.fragment_question_set_item

    override fun loadingTarget(): View? = requireView().findViewById(R.id.recyclerView)

    override fun initData() {
        subjectKey = requireArguments().getString("subjectKey") ?: ""
        adapter = QuestionSetItemAdapter(context)
    }

    override fun initView() {
        loadService?.setCallBack(EmptyCallback::class.java, EmptyTransport(R.drawable.ic_no_content, "暂无题集"))
        requireView().findViewById<LabelsView>(R.id.labels).setLabelTextColor(Theme.instance().color(R.color.common666))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        refresh()
    }

    override fun initListener() {
        adapter.setOnItemClickListener {
            Pdu.cmd.run(context, "openUnit://question_set?no=" + adapter.getItem(it).no)
        }
        requireView().findViewById<LabelsView>(R.id.labels).setOnLabelClickListener { _, data, _ ->
            classTag = (data as ProductTypeBean).id
            refresh()
        }
    }

    fun showTag(show: Boolean) {
        // Does nothing while the fragment has no view.
        view?.findViewById<LabelsView>(R.id.labels)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Lists again, in the given order if one is given, else in the current one.
     */
    fun refresh(order: CourseListViewModel.Order.Content? = null) {
        // A null order keeps the last one, so a tag tap reuses the order set earlier.
        if (order != null) this.order = order
        // Nothing happens until the view model exists and this fragment has a view; initView calls
        // refresh once the view is there.
        val viewModel = QuestionSetListViewModel.getInstance() ?: return
        val root = view ?: return
        val tags = viewModel.getTags(subjectKey)
        // A tag that this subject no longer offers falls back to the empty tag.
        if (tags.none { it.id == classTag }) classTag = ""
        root.findViewById<LabelsView>(R.id.labels).setLabels(tags) { _, _, tag -> tag.name }
        // indexOfFirst gives -1 when no tag matches, for example while the empty tag is chosen.
        root.findViewById<LabelsView>(R.id.labels).setSelects(tags.indexOfFirst { it.id == classTag })
        adapter.clear()
        // The rows are rebuilt whole on each call, so they never pile up across refreshes.
        adapter.addAll(viewModel.getFilterList(subjectKey, this.order, classTag))
        if (adapter.count == 0) loadService?.showCallback(EmptyCallback::class.java) else loadService?.showSuccess()
    }
}
