/*
 * Runs a password-reset screen on the registration layout, which it relabels and hides the bottom
 * section of. Edits to the phone, password and code fields all go to onTextChanged, which enables
 * the submit and code buttons from the field lengths. The code button posts the phone number to
 * user_reg/sendCode and, on success, starts a countdown on that button. Submit posts mobile, code
 * and password to user_reg/findpassword, then runs any returned command or goes back.
 * onConstructUnitData sets the title, button label and theme colors.
 */
package com.pririlor.zhidian.units.portal.page

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.portal.Portal
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.VerifyCodeTimerUtils
import com.pririlor.zhidian.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_register.*

class ResetPasswordActivity : BaseActivity(), View.OnClickListener, TextWatcher {


    override fun unitInstance(): BaseUnit = Portal()

    override fun initData(bundle: Bundle?) {

    }

    override fun bindLayout(): Int = R.layout.activity_register

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // One watcher serves all three fields, so any edit re-checks every field at once rather
        // than only the one that changed.
        et_phone.addTextChangedListener(this)
        et_password.addTextChangedListener(this)
        et_security_code.addTextChangedListener(this)
        ll_bottom.visibility=View.GONE
        btn_security_code.setOnClickListener(this)
        btn_register.setOnClickListener(this)
        // Tapping the title bar's right text ends the screen with RESULT_OK; other title bar
        // actions are ignored here.
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        titleBar.setListener { v, action, extra ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT){
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        // Starts with the same faded text color that onTextChanged uses for the disabled state, so
        // the button looks inactive before the first edit.
        btn_register.setTextColor(Theme.instance().color(R.color.white, "80"))
        btn_register.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorDisableColor(Theme.instance().color(R.color.primary,"4c"))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
    }

    override fun reload(options: String?) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The phone must be exactly 11 characters, the password at least 6 and the code non-empty.
        // For example, an 11-digit phone with a 5-character password leaves submit disabled even
        // when a code is typed.
        btn_register.isEnabled = HUtil.ValueOf(et_phone).length == 11&&HUtil.ValueOf(et_password).length>=6&&HUtil.ValueOf(et_security_code).isNotEmpty()
        if (btn_register.isEnabled){
            btn_register.setTextColor(Theme.instance().color(R.color.white))
        }else {
            btn_register.setTextColor(Theme.instance().color(R.color.white, "80"))
        }


        // This is skipped while the button label contains the checked character, so edits then
        // neither re-enable nor recolor the code button. Otherwise the button is enabled and shown
        // in the primary color only for an 11-character phone.
        if (!HUtil.ValueOf(btn_security_code).contains("秒")){
            btn_security_code.isEnabled=HUtil.ValueOf(et_phone).length==11
            btn_security_code.setTextColor(Theme.instance().color(if (HUtil.ValueOf(et_phone).length==11) R.color.primary else R.color.placeholder))
        }


    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    // Besides relabeling, this sets the code button to the placeholder color, matching its look
    // before a valid phone number is entered.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        tv_login_welcome.text="重置密码"
        btn_register.text="完成"
        tv_login_welcome.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_security_code.setTextColor(Theme.instance().color(R.color.common333))
        et_security_code.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_password.setTextColor(Theme.instance().color(R.color.common333))
        et_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        btn_security_code.setTextColor(Theme.instance().color(R.color.placeholder))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_register -> {
                // The map is serialized to a JSON object, so the server receives the mobile, code
                // and password keys as strings.
                val map = mutableMapOf<String, String>()
                map["mobile"] = HUtil.ValueOf(et_phone)
                map["code"] = HUtil.ValueOf(et_security_code)
                map["password"] = HUtil.ValueOf(et_password)
                doApi("user_reg/findpassword",
                    JSON.toJSONString(map),
                    object : ApiResult {
                        override fun onSuccess(body: String) {
                            // Reads the value at path rt.d.cmd in the parsed response body.
                            val cmdStr = Pdu.dp.getJsonData(JSON.parseObject(body), "rt.d.cmd")
                            // A null or empty command sends the user back to the previous route.
                            // Any other value is handed to Pdu.cmd.run as a command string.
                            if (TextUtils.isEmpty(cmdStr)) {
                                routeHelper.backward()
                            } else {
                                Pdu.cmd.run(context, cmdStr)
                            }
                        }
                    })
            }
            R.id.btn_security_code -> {
                val map = mutableMapOf<String, String>()
                map["mobile"] = HUtil.ValueOf(et_phone)
                // The type value tells the send-code endpoint that this code is for a password
                // reset.
                map["type"] = "findpassword"
                doApi("user_reg/sendCode",
                    JSON.toJSONString(map),
                    object : ApiResult {

                        override fun onSuccess(body: String) {
                            // The timer starts only after a successful send, so a failed request
                            // leaves the button as it was.
                            VerifyCodeTimerUtils(btn_security_code)
                                .setColor(ContextCompat.getColor(context,R.color.placeholder),ContextCompat.getColor(context,R.color.primary)).start()
                        }
                
                    })
            }
        }
    }
}
