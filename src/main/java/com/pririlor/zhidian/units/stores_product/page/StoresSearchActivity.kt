/*
 * Searches the store's products by keyword. onConstructUnitData fills the labels and the hot and
 * history word lists from the view model. Every way into a search goes through search: the button,
 * the keyboard's search key or a tapped word. search records the history, shows the results in a
 * two-column grid and hides the word lists.
 */
package com.pririlor.zhidian.units.stores_product.page

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.GridLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.donkingliang.labels.LabelsView
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.stores_product.Stores_product
import com.pririlor.zhidian.units.stores_product.adapter.RecommendItemAdapter
import com.pririlor.zhidian.units.stores_product.viewmodel.StroesSearchViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.KeyboardUtil
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_stores_search.*

/**
 * Searches the store's products by name. Hot words and the user's last searches can be tapped.
 */
class StoresSearchActivity : BaseActivity() {

    lateinit var viewModel: StroesSearchViewModel
    lateinit var adapter: RecommendItemAdapter

    override fun unitInstance(): BaseUnit = Stores_product()

    override fun bindLayout(): Int = R.layout.activity_stores_search

    override fun initData(bundle: Bundle?) {
        viewModel = StroesSearchViewModel(context)
        adapter = RecommendItemAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        btn_search.setTextColor(Theme.instance().color(R.color.primary))
        labels_hot.setLabelTextColor(Theme.instance().color(R.color.common666))
        labels_history.setLabelTextColor(Theme.instance().color(R.color.common666))
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener {
            Pdu.cmd.run(context, "openUnit://stores_product?no=" + adapter.getItem(it).no)
        }
        // HUtil.ValueOf reads the box's current text. search ignores it when it is empty.
        btn_search.setOnClickListener { search(HUtil.ValueOf(et_search)) }
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(HUtil.ValueOf(et_search))
            // The listener returns true for every editor action, so the keyboard's default
            // handling never runs, whatever the action.
            true
        }
        // The labels are set from String lists, so each label's data is the keyword itself.
        labels_hot.setOnLabelClickListener { _, data, _ -> search(data as String) }
        labels_history.setOnLabelClickListener { _, data, _ -> search(data as String) }
        btn_clear.setOnClickListener {
            viewModel.clearHistory()
            // The history labels are redrawn from the view model right after clearing.
            labels_history.setLabels(viewModel.history_keywords, LabelsView.LabelTextProvider<String> { _, _, data -> data })
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        tv_hot_label.text = viewModel.hot
        tv_history_label.text = viewModel.history
        labels_hot.setLabels(viewModel.hot_keywords, LabelsView.LabelTextProvider<String> { _, _, data -> data })
        labels_history.setLabels(viewModel.history_keywords, LabelsView.LabelTextProvider<String> { _, _, data -> data })
    }

    private fun search(keyword: String) {
        if (keyword.isEmpty()) return
        // Writes the keyword back into the box, so a tapped word shows as the query.
        et_search.setText(keyword)
        KeyboardUtil.closeKeyboard(this)
        // History is added before the labels are redrawn, so the new word appears in them.
        viewModel.addHistory(keyword)
        labels_history.setLabels(viewModel.history_keywords, LabelsView.LabelTextProvider<String> { _, _, data -> data })
        val products = viewModel.getSearchResult(keyword)
        adapter.clear()
        adapter.addAll(products)
        // After the first search the word lists stay hidden, and the grid and tv_empty take their
        // place. tv_empty shows only when nothing matched.
        linear_keywords.visibility = View.GONE
        tv_empty.visibility = if (products.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun reload(options: String?) {
    }
}
