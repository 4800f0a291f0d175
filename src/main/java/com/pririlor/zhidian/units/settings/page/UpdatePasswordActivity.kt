/*
 * Lets the user change the password by entering the old password and the new one twice. The
 * activity watches all three fields and enables submit only when each holds at least 6 characters.
 * On submit it first checks that the two new entries match. It then posts old_password and
 * password to settings/upadteUserInfo and goes back on success.
 */
package com.pririlor.zhidian.units.settings.page

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.settings.Settings
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_update_passowrd.*

class UpdatePasswordActivity : BaseActivity(), View.OnClickListener, TextWatcher {

    override fun unitInstance(): BaseUnit {
        return Settings()
    }


    override fun bindLayout(): Int = R.layout.activity_update_passowrd

    override fun initData(bundle: Bundle?) {

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        et_old_password.addTextChangedListener(this)
        et_password.addTextChangedListener(this)
        et_re_password.addTextChangedListener(this)
        btn_submit.setOnClickListener(this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only lengths are checked here. For example, an old password of 6 characters, a new one
        // of 8 and a repeat of 5 keeps submit disabled. Whether the entries match is checked only
        // at submit time.
        btn_submit.isEnabled = HUtil.ValueOf(et_old_password).length >= 6 && HUtil.ValueOf(et_password).length >= 6 && HUtil.ValueOf(et_re_password).length >= 6
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Applies themed text and hint colors to all three inputs and the submit button's normal
        // and pressed shape colors when unit data is constructed.
        et_old_password.setTextColor(Theme.instance().color(R.color.common333))
        et_old_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_password.setTextColor(Theme.instance().color(R.color.common333))
        et_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        et_re_password.setTextColor(Theme.instance().color(R.color.common333))
        et_re_password.setHintTextColor(Theme.instance().color(R.color.placeholder))
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                // TextUtils.equals compares the text contents. For a new password abcdef and a
                // repeat abcdeg, the alert is shown and the return skips the request.
                if (!TextUtils.equals(HUtil.ValueOf(et_password), HUtil.ValueOf(et_re_password))) {
                    Alert.open("两次输入的新密码不一致")
                    return
                }
                // Only the first new-password entry is sent; the repeat field serves only for the
                // match check above.
                val hashMap = HashMap<String, String>()
                hashMap["old_password"] = HUtil.ValueOf(et_old_password)
                hashMap["password"] = HUtil.ValueOf(et_password)
                doApi("settings/upadteUserInfo", JSON.toJSONString(hashMap), object : ApiResult {
                    override fun onSuccess(json: String?) {
                        // The page closes back to the previous one only on success; this callback
                        // defines nothing for a failed request.
                        routeHelper.backward()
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
