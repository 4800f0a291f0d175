/*
 * Runs the sign-up form. Three text fields feed one TextWatcher, which enables the register and
 * code buttons. One click handler sends either the code request or the registration. initView
 * wires the listeners and starts both buttons disabled, so nothing can be sent before the fields
 * are filled. A code reply starts VerifyCodeTimerUtils on the code button, and the watcher leaves
 * that button alone while its text shows the seconds marker. A registration reply runs the
 * server's command, or steps back when the command is empty.
 */
package com.pririlor.zhidian.units.portal.page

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
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.VerifyCodeTimerUtils
import com.pririlor.zhidian.utils.theme.Theme
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import kotlinx.android.synthetic.main.activity_register.*

/**
 * Registration: mobile, SMS code and password go to user_reg/register, then the server's command
 * runs (e.g. into the main page). The title bar's right text goes back to the login page.
 */
class RegisterActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    override fun unitInstance(): BaseUnit = Portal()

    override fun bindLayout(): Int = R.layout.activity_register

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        et_phone.addTextChangedListener(this)
        et_password.addTextChangedListener(this)
        et_security_code.addTextChangedListener(this)
        btn_security_code.setOnClickListener(this)
        btn_register.setOnClickListener(this)
        titleBar.rightTextView.setTextColor(Theme.instance().color(R.color.primary))
        // Other title bar actions are ignored.
        titleBar.setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) finish()
        }
        // Both buttons start disabled because onTextChanged runs only after a first edit.
        btn_register.isEnabled = false
        btn_register.setTextColor(Theme.instance().color(R.color.white, "80"))
        // The normal, disabled and pressed colours all come from Theme, so the shape follows the
        // current theme.
        btn_register.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorDisableColor(Theme.instance().color(R.color.primary, "4c"))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        btn_security_code.isEnabled = false
    }

    // Only text and hint colours are set here; unitData is not used by this form.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        tv_login_welcome.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_security_code.setTextColor(Theme.instance().color(R.color.common333))
        et_security_code.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_password.setTextColor(Theme.instance().color(R.color.common333))
        et_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        btn_security_code.setTextColor(Theme.instance().color(R.color.placeholder))
    }

    override fun reload(options: String?) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only the length is checked: exactly 11 characters counts as a phone number, while 10 or
        // 12 leave both buttons off.
        val phoneOk = HUtil.ValueOf(et_phone).length == 11
        // All three fields are needed. For example, an 11-character phone, a 6-character password
        // and a 1-character code enable the button, but a 5-character password keeps it off.
        btn_register.isEnabled = phoneOk && HUtil.ValueOf(et_password).length >= 6 && HUtil.ValueOf(et_security_code).isNotEmpty()
        // The text colour tracks the enabled state that was just set.
        btn_register.setTextColor(if (btn_register.isEnabled) Theme.instance().color(R.color.white) else Theme.instance().color(R.color.white, "80"))
        // While counting down ("…秒") the code button stays as the timer left it.
        if (!HUtil.ValueOf(btn_security_code).contains("秒")) {
            btn_security_code.isEnabled = phoneOk
            btn_security_code.setTextColor(Theme.instance().color(if (phoneOk) R.color.primary else R.color.placeholder))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun onClick(v: View) {
        // The mobile number goes into both requests; each branch then adds its own keys.
        val map = mutableMapOf<String, String>()
        map["mobile"] = HUtil.ValueOf(et_phone)
        when (v.id) {
            R.id.btn_register -> {
                map["code"] = HUtil.ValueOf(et_security_code)
                map["password"] = HUtil.ValueOf(et_password)
                doApi("user_reg/register", JSON.toJSONString(map), ApiResult { result ->
                    val cmd = JsonUtil.getJsonData(result, "rt.d.cmd")
                    // An empty rt.d.cmd in the reply makes the page step back instead of running a
                    // command.
                    if (TextUtils.isEmpty(cmd)) routeHelper.backward() else Pdu.cmd.run(context, cmd)
                })
            }
            R.id.btn_security_code -> {
                // The code request carries only the mobile number and type register, with no code
                // or password.
                map["type"] = "register"
                doApi("user_reg/sendCode", JSON.toJSONString(map), ApiResult {
                    // The countdown starts inside the reply callback, not on the click itself.
                    VerifyCodeTimerUtils(btn_security_code)
                        .setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)).start()
                })
            }
        }
    }
}
