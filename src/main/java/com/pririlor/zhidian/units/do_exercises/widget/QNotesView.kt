/*
 * Shows up to three of a question's notes with an empty-state label, and opens the note list or
 * the note editor. initView walks the context chain to find the host BaseActivity for a
 * DoExerciseViewModel, then sets colours, the adapter and a LoadSir wrapper around the list.
 * loadTheme re-tints everything from ThemeModel's exercise palette. bindData stores the question
 * that every click handler later reads, so it has to run before those handlers are used. Praise
 * goes through the view model, and edits open AddNotesActivity with the question id, note id and
 * content.
 */
package com.pririlor.zhidian.units.do_exercises.widget

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.units.do_exercises.adapter.EexerciseNotesAdapter
import com.pririlor.zhidian.units.do_exercises.model.TNotes
import com.pririlor.zhidian.units.do_exercises.model.TQuestion
import com.pririlor.zhidian.units.do_exercises.page.other.AddNotesActivity
import com.pririlor.zhidian.units.do_exercises.page.other.NoteListActivity
import com.pririlor.zhidian.units.do_exercises.viewmodel.DoExerciseViewModel
import com.pririlor.zhidian.utils.RouteHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeModel
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.EmptyTransport
import kotlinx.android.synthetic.main.view_do_exercise_notes.view.*

class QNotesView : QWidget {

    private lateinit var adapter: EexerciseNotesAdapter
    private lateinit var loadSir: LoadService<Any>
    // Set by bindData; ll_add's handler dereferences it with !!, so that handler needs a prior
    // bind.
    private var question: TQuestion? = null
    // Stays null when no BaseActivity is found, and praise taps then do nothing.
    private var viewModel: DoExerciseViewModel? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun initView() {
        if(findActivity(context) != null){
            viewModel = DoExerciseViewModel(findActivity(context))
        }

        iv_note_ico.setImageBitmap(Theme.instance().icon(R.drawable.ic_exercises_note))
        tv_note_label.setTextColor(Theme.instance().color(R.color.common333))
        tv_write.setTextColor(Theme.instance().color(R.color.common333))
        adapter = EexerciseNotesAdapter(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // The reload listener is empty, and bindData only ever shows the success state, so the
        // visible empty state comes from tv_empty and not from this wrapper.
        loadSir = LoadSir.getDefault().register(recyclerView, Callback.OnReloadListener {

        })
        loadSir.setCallBack(EmptyCallback::class.java, EmptyTransport("暂无笔记"))
    }

    override fun loadTheme() {
        ThemeModel.tintImage(iv_note_ico, ThemeModel.instance().exerciseColors.common333)
        ThemeModel.tintImage(btn_add, ThemeModel.instance().exerciseColors.primary)
        tv_note_label.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_write.setTextColor(ThemeModel.instance().exerciseColors.common333)
        tv_empty.setTextColor(ThemeModel.instance().exerciseColors.common666)
        ll_add.background = ThemeShapeUtils.getRoundDrawable(
            context, 100, ThemeModel.instance().exerciseColors.commonF6
        )
        // Forces every row to rebind after the palette changes.
        adapter.notifyDataSetChanged()
    }


    override fun bindLayout(): Int {
        return R.layout.view_do_exercise_notes
    }

    override fun bindListener() {
        ll_more.setOnClickListener {
            // Sends the question id as "qid", which is null if nothing has been bound yet.
            RouteHelper(findActivity(context)).builder()
                .setCls(NoteListActivity::class.java)
                .addParams("qid", question?.id)
                .build().forward(0)
        }
        ll_add.setOnClickListener {
            var noteId = ""
            var content = ""
            // Edit the user's own note if it is the first one, otherwise start a new one
            if (question!!.notes.size > 0 && question!!.notes[0].self) {
                noteId = question!!.notes[0].id!!
                content = question!!.notes[0].content!!
            }
            RouteHelper(findActivity(context)).builder()
                .setCls(AddNotesActivity::class.java)
                .addParams("qid", question?.id)
                .addParams("id", noteId)
                .addParams("content", content)
                .build().forward(0)
        }
        adapter.setOnOperateListener(object : EexerciseNotesAdapter.OnOperateListener {
            override fun onPraise(data: TNotes) {
                // Sends the note's current praised() state together with both ids.
                viewModel?.praiseNote(data.id, question?.id, data.praised(), null)
            }

            override fun onAddNote(data: TNotes) {
                RouteHelper(findActivity(context)).builder()
                    .setCls(AddNotesActivity::class.java)
                    .addParams("qid", question?.id)
                    .addParams("id", data.id)
                    .addParams("content", data.content)
                    .build().forward(0)
            }
        })
    }

    override fun doBusiness() {
    }

    fun bindData(question: TQuestion) {
        this.question = question

        adapter.clear()

        // With 5 notes, only notes 0 to 2 are listed and the "more" link appears; with 3 or fewer,
        // all are listed and the link is hidden.
        if (question.notes.size > 3) {
            adapter.addAll(question.notes.subList(0, 3))
            ll_more.visibility = View.VISIBLE
        } else {
            ll_more.visibility = View.GONE
            adapter.addAll(question.notes)
        }
        ll_add.visibility = if (question.notes.size > 0 && question.notes[0].self) {
            View.VISIBLE
        } else {
            View.VISIBLE
        }
        loadSir.showSuccess()
        // Checks the adapter's count after filling, so a question with no notes shows tv_empty.
        if (adapter.count == 0) {
            tv_empty.visibility = View.VISIBLE
        }else{
            tv_empty.visibility = View.GONE
        }
    }

    // Follows baseContext through any chain of ContextWrappers until it reaches a BaseActivity,
    // and returns null when the chain ends at a context that is not a wrapper.
    fun findActivity(context: Context): BaseActivity? {
        return if (context is BaseActivity) {
            context
        } else if (context is ContextWrapper) {
            findActivity(context.baseContext)
        } else null
    }
}
