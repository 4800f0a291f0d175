/*
 * Shows a form for a mobile number and an SMS code, and posts them to the server to bind the
 * number. The text watcher enables the buttons: the code button once the number has 11 characters,
 * and submit once the code field is also non-empty. The code button calls user_reg/sendCode and
 * starts a countdown only on success. Submit calls portal/binding, then runs the command the reply
 * carries, or goes back when there is none.
 */
package com.pririlor.zhidian.units.binding.page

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
import com.pririlor.zhidian.units.binding.Binding
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.VerifyCodeTimerUtils
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_binding.*

/**
 * Binds a mobile number, confirmed by an SMS code, to a signed-in account that has none (e.g. after
 * a WeChat login); then the server's command runs, or the page closes.
 */
class BindingActivity : BaseActivity(), TextWatcher {

    override fun unitInstance(): BaseUnit = Binding()

    override fun bindLayout(): Int = R.layout.activity_binding

    override fun initData(bundle: Bundle?) {
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // Both fields share this watcher, so either edit re-checks both buttons.
        et_phone.addTextChangedListener(this)
        et_security_code.addTextChangedListener(this)
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorDisableColor(Theme.instance().color(R.color.primary, "4c"))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()
        // Both buttons start disabled until onTextChanged finds valid input.
        btn_submit.isEnabled = false
        btn_security_code.isEnabled = false
        btn_security_code.setTextColor(Theme.instance().color(R.color.placeholder))
        btn_security_code.setOnClickListener {
            // The "binding" type marks the purpose of the code sent to this number.
            val map = mapOf("mobile" to HUtil.ValueOf(et_phone), "type" to "binding")
            doApi("user_reg/sendCode", JSON.toJSONString(map), ApiResult {
                // The countdown starts inside the success callback, so a failed request leaves the
                // button usable.
                VerifyCodeTimerUtils(btn_security_code)
                    .setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)).start()
            })
        }
        btn_submit.setOnClickListener {
            val map = mapOf("mobile" to HUtil.ValueOf(et_phone), "code" to HUtil.ValueOf(et_security_code))
            doApi("portal/binding", JSON.toJSONString(map), ApiResult { result ->
                val cmd = JsonUtil.getJsonData(result, "rt.d.cmd")
                if (TextUtils.isEmpty(cmd)) routeHelper.backward() else Pdu.cmd.run(context, cmd)
            })
        }
    }

    // The page has no unit data to show; it is only the form.
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
    }

    override fun reload(options: String?) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Length is the only check on the number. A 10-character entry keeps both buttons disabled
        // however the code field reads.
        val phoneOk = HUtil.ValueOf(et_phone).length == 11
        btn_submit.isEnabled = phoneOk && HUtil.ValueOf(et_security_code).isNotEmpty()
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
}
