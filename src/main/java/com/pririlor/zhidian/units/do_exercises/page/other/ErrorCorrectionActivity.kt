/*
 * Lets the user report a problem with a question by picking a correction type from a three-column
 * grid and adding an optional description. initData takes the qid extra and creates the view model
 * and adapter, and initView sets up the grid and a 500-character counter. onConstructUnitData
 * loads the view model, copies its title and options into the title bar and adapter, and only then
 * installs the submit listener. Submitting sends qid, the checked type and the text as JSON to
 * do_exercises/addCorrection through doApi, and goes back on success.
 */
package com.pririlor.zhidian.units.do_exercises.page.other

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.units.do_exercises.adapter.other.ErrorCoeeectionAdapter
import com.pririlor.zhidian.units.do_exercises.viewmodel.ErrorCorrectionViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.HeightProvider
import com.pririlor.zhidian.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_error_correction.*

class ErrorCorrectionActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Do_exercises()
    }


    override fun reload(options: String?) {
    }

    override fun bindLayout(): Int {
        return R.layout.activity_error_correction
    }

    lateinit var viewModel: ErrorCorrectionViewModel
    lateinit var adapter: ErrorCoeeectionAdapter
    override fun initData(bundle: Bundle?) {
        qid = intent.getStringExtra("qid")
        viewModel = ErrorCorrectionViewModel()
        adapter = ErrorCoeeectionAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        // Three columns per row, so seven options fill three rows and the last row holds one
        // option.
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        recyclerView.adapter = adapter
        et_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val len = HUtil.ValueOf(et_content).length
                tv_count.text = "$len/500"
            }

        })
        // Moves the bottom bar up by the reported height, the same way as on the notes screen.
        HeightProvider(activity).init().setHeightListener { height -> ll_bottom.translationY = (-height).toFloat() }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // The title and options are read from the view model, so load has to run before the two
        // lines that follow.
        viewModel.load()
        titleBar.centerTextView.text = viewModel.title
        // Clearing first keeps a repeated construction from adding the same options twice.
        adapter.clear()
        adapter.addAll(viewModel.options)
        // The listener is set only here, so the right text does nothing until unit data has been
        // constructed, and each later call replaces the previous listener.
        titleBar.setListener(object : CommonTitleBar.OnTitleBarListener {
            override fun onClicked(v: View?, action: Int, extra: String?) {
                when (action) {
                    // right-hand text of the title bar
                    CommonTitleBar.ACTION_RIGHT_TEXT -> {
                        // A type must be picked, and checked() must not be empty; the description
                        // is not checked and may be sent empty.
                        if (adapter.checked().isNullOrEmpty()) {
                            Alert.open("请选择纠错类型");
                            return
                        }
                        val map = mutableMapOf<String, String>()
                        // The !! throws a NullPointerException if the intent had no qid extra.
                        map["qid"] = qid!!
                        map["type"] = adapter.checked()
                        map["content"] = HUtil.ValueOf(et_content)
                        doApi("do_exercises/addCorrection", JSON.toJSONString(map), object : ApiResult {
                            override fun onSuccess(result: String?) {
                                routeHelper.backward()
                            }

                        })
                    }
                }
            }
        })
    }

    // Nullable here because getStringExtra can return null; the !! at submit time relies on the
    // extra having been set.
    var qid: String? = ""
}
