/*
 * Edits the user's nickname. Unit data loads the current nickname into the text field, and submit
 * sends the edited value to the settings endpoint. The submit listener is attached only in
 * onConstructUnitData, so the button does nothing until unit data has been built.
 */
package com.pririlor.zhidian.units.settings.page

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.settings.Settings
import com.pririlor.zhidian.units.settings.viewmodel.UserInfoViewModel
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.theme.Theme

import kotlinx.android.synthetic.main.activity_edit_nickname.*

import java.util.LinkedHashMap

//编辑昵称
class EditNicknameActivity : BaseActivity() {
    lateinit var viewModel: UserInfoViewModel
    override fun bindLayout(): Int= R.layout.activity_edit_nickname

    override fun unitInstance(): BaseUnit=Settings()

    override fun initData(bundle: Bundle?) {
        viewModel= UserInfoViewModel()
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        btn_submit.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark)).setUseShape()

    }

    override fun reload(options: String?) {

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Loads user info so the field starts with the stored nickname.
        viewModel.load()
        et_nickname.setText(viewModel.nickname)
        btn_submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // An empty or null value shows an alert and sends no request.
                if (HUtil.ValueOf(et_nickname).isNullOrEmpty()){
                    Alert.open("请填写您的昵称")
                    return
                }
                // Serialized as a one-key JSON object, so an entry of Ann becomes
                // {"nickname":"Ann"}.
                var map=LinkedHashMap<String,String>()
                map["nickname"]=HUtil.ValueOf(et_nickname)
                // The path is sent as written, and only onSuccess is handled here, which leaves
                // the screen through routeHelper.backward().
                doApi("settings/upadteUserInfo",JSON.toJSONString(map),object :ApiResult{
                    override fun onSuccess(data: String) {
                    routeHelper.backward()
                    }
                })
            }
        })
    }
}
