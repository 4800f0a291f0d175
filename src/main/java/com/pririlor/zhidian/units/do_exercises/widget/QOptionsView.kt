/*
 * Shows a question's answer options as a vertical list and passes option taps on to whoever sets
 * onOperateListener. initView builds the adapter, bindListener relays the adapter's item clicks
 * outward, and bindData hands a question to the adapter.
 */
package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

import com.pririlor.zhidian.R
import com.pririlor.zhidian.units.do_exercises.adapter.EexerciseOptionsAdapter
import com.pririlor.zhidian.units.do_exercises.model.TQuestion

import kotlinx.android.synthetic.main.view_do_exercise_options.view.*

class QOptionsView : QWidget {

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    // Created in initView; as a lateinit property, reading it in bindListener or bindData before
    // that throws.
    lateinit var adapter: EexerciseOptionsAdapter

    var onOperateListener: OnOperateListener? = null
    private var question: TQuestion? = null

    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_options
    }

    override fun initView() {
        adapter = EexerciseOptionsAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // With no item animator, list changes redraw rows directly instead of running
        // RecyclerView's default change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
    }

    override fun loadTheme() {

    }

    override fun bindListener() {
        adapter.setOnOperateListener(object : EexerciseOptionsAdapter.OnOperateListener {
            override fun onItemClick(question: TQuestion) {
                onOperateListener?.onOperate(question)
            }
        })
    }
    override fun doBusiness() {}
    // Clears the adapter first so options from a previously bound question don't remain.
    fun bindData(question: TQuestion) {
        this.question = question
        adapter.clear()
        adapter.bindQuestion(question)
    }
    interface OnOperateListener {
        fun onOperate(question: TQuestion)
    }
}
