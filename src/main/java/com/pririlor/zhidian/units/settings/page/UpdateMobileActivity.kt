/*
 * Lets the user change the account's mobile number by requesting a verification code and
 * submitting the number together with that code. The activity is its own TextWatcher and click
 * listener: initView registers it on both inputs and both buttons. Every text change recomputes
 * which buttons are enabled. The code button calls settings/sendCode and, on success, starts a
 * VerifyCodeTimerUtils countdown on that button. The submit button sends mobile and code to
 * settings/upadteUserInfo and goes back on success.
 */
package com.pririlor.zhidian.units.settings.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.settings.Settings
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.VerifyCodeTimerUtils
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_update_mobile.*

class UpdateMobileActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    override fun unitInstance(): BaseUnit {
        return Settings()
    }


    override fun bindLayout(): Int = R.layout.activity_update_mobile

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        et_phone.addTextChangedListener(this)
        et_security_code.addTextChangedListener(this)
        btn_security_code.setOnClickListener(this)
        btn_submit.setOnClickListener(this)

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Submit needs at least 11 characters of phone and exactly 6 of code. For example, an
        // 11-digit number with a 5-digit code leaves it disabled, and adding a sixth digit enables
        // it.
        btn_submit.isEnabled = HUtil.ValueOf(et_phone).length >= 11 && HUtil.ValueOf(et_security_code).length == 6
        // While the code button's label contains 秒, its enabled state and color are left
        // untouched. Otherwise it is enabled and colored primary only for a phone of exactly 11
        // characters, and shown in the placeholder color for any other length.
        if (!HUtil.ValueOf(btn_security_code).contains("秒")) {
            btn_security_code.isEnabled = HUtil.ValueOf(et_phone).length == 11
            btn_security_code.setTextColor(Theme.instance().color(if (HUtil.ValueOf(et_phone).length == 11) R.color.primary else R.color.placeholder))
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Applies themed text and hint colors to both inputs and the submit button's normal and
        // pressed shape colors once unit data is constructed.
        et_phone.setTextColor(Theme.instance().color(R.color.common333))
        et_phone.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_security_code.setTextColor(Theme.instance().color(R.color.common333))
        et_security_code.setHintTextColor(Theme.instance().color(R.color.placeholder))
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                // The request body is a JSON object with keys mobile and code, both read from the
                // fields' text at the moment of the click.
                val hashMap = HashMap<String, String>()
                hashMap["mobile"] = HUtil.ValueOf(et_phone)
                hashMap["code"] = HUtil.ValueOf(et_security_code)
                doApi("settings/upadteUserInfo", JSON.toJSONString(hashMap), object : ApiResult {
                    override fun onSuccess(json: String?) {
                        routeHelper.backward()
                    }
                })
            }
            R.id.btn_security_code -> {
                val hashMap = HashMap<String, String>()
                hashMap.put("mobile", HUtil.ValueOf(et_phone))
                doApi("settings/sendCode", JSON.toJSONString(hashMap), object : ApiResult {
                    override fun onSuccess(json: String?) {
                        // A new timer is created on each successful send and bound to
                        // btn_security_code, with the placeholder and primary colors passed in.
                        val verifyCodeTimerUtils = VerifyCodeTimerUtils(btn_security_code)
                        verifyCodeTimerUtils.setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary)).start()
                    }
                })

            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun reload(options: String?) {

    }
}
