/*
 * Lets the user write a note on a question, submit it, and hand the saved note back to the calling
 * screen. initData copies the id, qid and content extras into fields, and initView puts content
 * into the editor and makes the title bar's right text submit through DoExerciseViewModel.addNote.
 * On success a TNotes is built from the response's id and addtime plus the editor text, set as the
 * "note" extra with RESULT_OK, and the screen goes back. A text watcher shows the typed length out
 * of 1000, and a HeightProvider listener keeps the bottom bar above the reported height.
 */
package com.pririlor.zhidian.units.do_exercises.page.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.units.do_exercises.model.TNotes
import com.pririlor.zhidian.units.do_exercises.viewmodel.DoExerciseViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.HeightProvider
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import cn.net.liantigou.pdu.Pdu

import kotlinx.android.synthetic.main.activity_add_notes.*

class AddNotesActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }


    override fun reload(options: String?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_add_notes
    }

    // Created in initData; as a lateinit, any read before that throws
    // UninitializedPropertyAccessException.
    private lateinit var viewModel: DoExerciseViewModel

    override fun initData(bundle: Bundle?) {
        viewModel = DoExerciseViewModel(this)
        id = intent.getStringExtra("id")
        qid = intent.getStringExtra("qid")
        content = intent.getStringExtra("content")
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))

        // Pre-fills the editor with the passed content, so an existing note's text can be edited
        // before it is submitted again.
        edit.setText(content)
        titleBar.setListener(object : CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String?) {
                when (action) {
                    // right-hand text of the title bar
                    CommonTitleBar.ACTION_RIGHT_TEXT -> {
                        // An empty editor shows an alert and returns, so addNote is never called
                        // and the screen stays open.
                        if(HUtil.ValueOf(edit).isNullOrEmpty()){
                            Alert.open("请输入内容")
                            return
                        }
                        viewModel.addNote(id, qid, HUtil.ValueOf(edit), object : ApiResult {
                            override fun onSuccess(result: String?) {
                                val intent = Intent()
                                val notes = TNotes()
                                // The id and addtime are read from the response JSON under
                                // rt.d.data; the other fields are filled locally rather than taken
                                // from the server.
                                notes.id = JsonUtil.getJsonData(result, "rt.d.data.id")
                                notes.addtime = JsonUtil.getJsonData(result, "rt.d.data.addtime")
                                // The editor is read again when the response arrives, so the
                                // returned content is whatever the editor holds at that moment.
                                notes.content = HUtil.ValueOf(edit)
                                notes.self = true
                                notes.nickname = "我发表于"
                                notes.portrait = Pdu.dp.get("p.user.profile.icon")
                                intent.putExtra("note", notes)
                                // The caller reads the new note from the "note" extra.
                                setResult(Activity.RESULT_OK, intent)
                                routeHelper.backward()
                            }

                        })
                    }
                }
            }
        })
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The count is taken from the whole text after each edit, so 12 characters show
                // "12/1000"; the label only displays the length and does not cap it.
                val len = HUtil.ValueOf(edit).length
                tv_count.text = "$len/1000"
            }

        })
        // A negative translationY lifts the bar by the reported height, for example 600 becomes
        // -600f, and a height of 0 puts it back in place.
        HeightProvider(activity).init().setHeightListener { height -> ll_bottom.translationY = (-height).toFloat() }

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
    }

    // These keep their empty defaults until initData overwrites them from the intent.
    private var id: String = ""
    private var qid: String = ""
    private var content = ""
}
