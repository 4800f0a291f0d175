/*
 * A screen for redeeming an eight-character code: the user types into an EditText, and each
 * character is copied into one of eight TextViews shown as boxes. The confirm button is enabled
 * only while the text is exactly eight characters long. Clicking it posts the code as JSON to
 * "code/exchange". On success the entry is cleared and, if the returned list has entries, a
 * GiftDialog opens; on error the entry is cleared and the server message is shown or the tip is
 * hidden. The view model and box list are created in initData, and initView and
 * onConstructUnitData depend on them.
 */
package com.pririlor.zhidian.units.code.page

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.lxj.xpopup.XPopup
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.model.GiftDialogBean
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.code.Code
import com.pririlor.zhidian.units.code.viewmodel.CodeViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.KeyboardUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.dialog.GiftDialog
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import java.util.ArrayList
import java.util.HashMap

class CodeActivity : BaseActivity() {
    lateinit var viewmodel: CodeViewModel

    /**
     * The eight code boxes in display order; index 0 shows the first character and index 7 the
     * eighth.
     */
    lateinit var textViewList: ArrayList<TextView>;
    override fun initData(bundle: Bundle?) {
        textViewList = ArrayList()

        viewmodel = CodeViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        val btnSure = findViewById<SuperButton>(R.id.btn_sure)
        btnSure.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setUseShape()

        val tvError = findViewById<TextView>(R.id.tv_error_tip)
        tvError.setTextColor(Theme.instance().color(R.color.secondary))

        textViewList.add(findViewById<TextView>(R.id.tv_code1))
        textViewList.add(findViewById<TextView>(R.id.tv_code2))
        textViewList.add(findViewById<TextView>(R.id.tv_code3))
        textViewList.add(findViewById<TextView>(R.id.tv_code4))
        textViewList.add(findViewById<TextView>(R.id.tv_code5))
        textViewList.add(findViewById<TextView>(R.id.tv_code6))
        textViewList.add(findViewById<TextView>(R.id.tv_code7))
        textViewList.add(findViewById<TextView>(R.id.tv_code8))
        // Hiding the caret and disabling long-click keeps the EditText's own cursor and selection
        // menu from showing, since the boxes display the code.
        findViewById<EditText>(R.id.edt_code).isCursorVisible = false
        findViewById<EditText>(R.id.edt_code).isLongClickable = false
        findViewById<EditText>(R.id.edt_code).requestFocus()
        findViewById<EditText>(R.id.edt_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val supBtn = findViewById<SuperButton>(R.id.btn_sure)
                // Only an exact length of eight enables the button: seven characters disable it,
                // and so would nine if pasted.
                if (charSequence != null && charSequence.length == 8) {
                    supBtn.isEnabled = true
                } else {
                    supBtn.isEnabled = false
                }
            }

            // The boxes are redrawn from the whole current text on every edit, so deletions and
            // pastes are handled the same way as typing.
            override fun afterTextChanged(editable: Editable?) {
                val code = HUtil.ValueOf(findViewById<EditText>(R.id.edt_code))
                setCode(code)
            }
        })
    }

    override fun unitInstance(): BaseUnit {
        return Code()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        //加载数据
        viewmodel.load()

        // load() runs first so that the title, button text and rule texts read below come from the
        // loaded view model.
        val titlebar = findViewById<CommonTitleBar>(R.id.titleBar)
        val centerView = titlebar.centerTextView
        centerView.text = viewmodel.title

        val supBtn = findViewById<SuperButton>(R.id.btn_sure)
        supBtn.text = viewmodel.btn
        //规则
        val ruleLabelView = findViewById<TextView>(R.id.tv_rule_label)
        ruleLabelView.text = viewmodel.description_label

        //说明内容
        val ruleView = findViewById<TextView>(R.id.tv_rule)
        ruleView.text = viewmodel.descriptionTextContent

        findViewById<SuperButton>(R.id.btn_sure).setOnClickListener { view ->
            KeyboardUtil.closeKeyboard(activity)
            val code = HUtil.ValueOf(findViewById<EditText>(R.id.edt_code))
            // The length is checked again when the button is clicked; a code that is not exactly
            // eight characters sends no request and leaves the loading indicator untouched.
            if (TextUtils.isEmpty(code) || code.length != 8) return@setOnClickListener

            //请求
            loading.start()

            val map = HashMap<String, String>()
            map["code"] = code
            // For input ABCD1234 the body is {"code":"ABCD1234"}.
            doApi("code/exchange", JSON.toJSONString(map), object : ApiErrorResult() {
                override fun onSuccess(result: String?) {
                    loading.finish()
                    val jdata = JsonUtil.getJsonData(result, "rt.d.data")
                    // With no data the handler returns before clearCode, so the entered code stays
                    // in the boxes.
                    if (jdata.isNullOrEmpty()) {
                        return
                    }
                    val bean = JsonUtil.toJSONObject(jdata, GiftDialogBean::class.java)
                    // A dialog opens only when the list has at least one entry, but clearCode runs
                    // whether or not it opens.
                    if (bean != null && bean.list != null && bean.list!!.size > 0) {
                        //显示礼物页面
                        XPopup.Builder(activity).asCustom(GiftDialog(activity, "", bean)).show()
                    }
                    //清空
                    clearCode()
                }

                override fun onError(error: String?) {
                    loading.finish()
                    clearCode()
                    //显示错误
                    val errMsg = JsonUtil.getJsonData(error, "rt.d.msg")
                    // When there is no message the tip is hidden, so text from an earlier error
                    // does not stay on screen.
                    if (errMsg.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_error_tip).visibility = View.INVISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_error_tip).text = errMsg
                        findViewById<TextView>(R.id.tv_error_tip).visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_coupon_add
    }

    override fun reload(options: String?) {
    }

    private fun setCode(code: String) {
        // Kotlin's split("") puts an empty string at each end: "AB" gives ["", "A", "B", ""],
        // which is why the loop reads index + 1. Box 0 gets "A", box 1 gets "B", box 2 gets the
        // trailing "", and box 3 onward hit the size check and are blanked.
        val codeArray = code.split("")

        for (index in textViewList.indices) {
            if (codeArray.isNullOrEmpty() || codeArray.size <= index + 1) {
                textViewList[index].text = ""
                continue
            }
            textViewList[index].text = codeArray[index + 1]
        }
    }

    //清空验证码
    fun clearCode() {
        // Setting empty text fires the TextWatcher, which disables the button and redraws the
        // boxes; the explicit setCode("") then blanks all eight boxes again.
        findViewById<EditText>(R.id.edt_code).setText("")
        setCode("")
    }
}
