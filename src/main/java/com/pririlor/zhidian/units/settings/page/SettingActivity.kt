/*
 * Shows the settings screen: an app name and version header read from the package manager, a list
 * of row buttons from SettingViewModel, an update button and a sign-out button. initData creates
 * the view model and adapter. initView and onConstructUnitData both read these lateinit fields, so
 * initData must run before either of them. onConstructUnitData loads the model and fills the
 * adapter. Row clicks are dispatched on each item's type string to another page, a Pdu command,
 * the clipboard or a Bugly upgrade check. Sign-out asks for confirmation, calls the loginOut API
 * and, on success, opens the portal unit.
 */
package com.pririlor.zhidian.units.settings.page

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import cn.net.liantigou.pdu.Pdu

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.settings.Settings
import com.pririlor.zhidian.units.settings.adapter.SettingLineButtonAdapter
import com.pririlor.zhidian.units.settings.viewmodel.SettingViewModel
import com.pririlor.zhidian.utils.KeyboardUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.dialog.HAlertDialog
import com.tencent.bugly.beta.Beta

import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity() {

    // Created in initData; its title and buttons are only read after load() has run in
    // onConstructUnitData.
    lateinit var viewModel: SettingViewModel

    lateinit var adapter: SettingLineButtonAdapter

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun bindLayout(): Int = R.layout.activity_setting

    override fun initData(bundle: Bundle?) {
        viewModel = SettingViewModel()
        adapter = SettingLineButtonAdapter(context)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Flags 0 asks for no extra package data; only the label and versionName are read from the
        // result.
        val info = this.packageManager.getPackageInfo(this.application.packageName, 0)
        val appName = info.applicationInfo.loadLabel(this.packageManager).toString()
        val versionName: String = info.versionName
        tv_app_name.text = appName
        // For a versionName of 1.2.0 the header reads Version 1.2.0.
        tv_app_version.text = "Version $versionName"
        tc_update.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
                .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
                .setUseShape()
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // load() must come first because title and buttons are read from the model right after it.
        // Calling clear() before addAll keeps a repeated call from duplicating rows.
        viewModel.load();
        titleBar.centerTextView.text = viewModel.title
        adapter.clear()
        adapter.addAll(viewModel.buttons)
        // The listener gets the clicked position and looks the item up again. An item whose type
        // matches no branch does nothing.
        adapter.setOnItemClickListener { i ->
            when (adapter.getItem(i).type) {
                "password" -> {
                    routeHelper.forward(UpdatePasswordActivity::class.java)
                }
                "webview" -> {
                    Pdu.cmd.run(context, adapter.getItem(i).cmd)
                }
                "feedback" -> {
                    routeHelper.forward(FeedbackActivity::class.java)
                }
                "client_type" -> {
                    // Copies the client code reported by Pdu to the clipboard, then shows a short
                    // alert.
                    KeyboardUtil.clip(context, Pdu.getClientCode(context))
                    Alert.open("已复制到粘贴板")
                }
                "upgrade" -> {
                    // The alert shows only when Bugly reports no upgrade info right after the
                    // check is requested; tc_update below repeats the same steps.
                    Beta.checkUpgrade()
                    if (Beta.getUpgradeInfo() == null) {
                        Alert.open("暂无升级信息")
                    }
                }
            }
        }
        tc_update.setOnClickListener {
            Beta.checkUpgrade()
            if (Beta.getUpgradeInfo() == null) {
                Alert.open("暂无升级信息")
            }
        }
        btn_sign_out.setOnClickListener {
            HAlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage("是否确认退出当前账号？")
                    .setSubmitButton("安全退出", object : HAlertDialog.OnButtonClickListener {
                        override fun onClick(dialog: HAlertDialog?) {
                            // The request is sent only after the user confirms in the dialog. The
                            // portal opens only on success, so a failed call leaves the user on
                            // this page.
                            doApi(false, "settings/loginOut", object : ApiResult {
                                override fun onSuccess(json: String?) {
                                    Pdu.cmd.run(context, "openUnit://portal")
                                }
                            })

                        }
                    }).build().show()
        }
    }

    override fun reload(options: String?) {
    }


}
