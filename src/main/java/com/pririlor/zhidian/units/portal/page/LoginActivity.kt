/*
 * Runs the login screen, which offers five ways in: SMS code, password, WeChat through Umeng, and
 * carrier one-click login. Each way ends by posting credentials through doApi and running the
 * command the server returns at rt.d.cmd. Two fields drive the screen: loginByCode picks which
 * input row shows and which rule enables the login button, and checked must be true before the
 * login button sends anything. initView styles the views, applies the login mode and starts
 * permission handling. onConstructUnitData then wires the remaining buttons from the unit data.
 * One-click login chains preLogin, getToken, getPhoneNumberFromTencent and authLogin, and each
 * step starts only from the previous step's success callback.
 */
package com.pririlor.zhidian.units.portal.page

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.net.liantigou.pdu.Pdu
import cn.net.liantigou.pdu.api.ApiCallBack

import com.alibaba.fastjson.JSON
import com.allen.library.SuperButton
import com.rich.oauth.callback.PreLoginCallback
import com.rich.oauth.callback.TokenCallback
import com.rich.oauth.core.RichAuth
import com.rich.oauth.core.UIConfigBuild
import com.rich.oauth.util.RichLogUtil
import com.rich.oauth.util.SHA256Util
import com.richinfo.richoauthdemo.PhoneNumberNet
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.portal.Portal
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.UmengHelper
import com.pririlor.zhidian.utils.VerifyCodeTimerUtils
import com.pririlor.zhidian.utils.jpush.JPushHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import com.xw.repo.XEditText

import androidx.core.content.ContextCompat

import java.util.LinkedHashSet
import java.util.Random

import pub.devrel.easypermissions.EasyPermissions

class LoginActivity : BaseActivity(), View.OnClickListener, TextWatcher, ApiCallBack, EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to EasyPermissions for the whole perms group; the same value comes back
     * in the permission callbacks.
     */
    var READ_PHONE_STATE_CODE = 0
    /**
     * True means SMS-code mode (the code row shows and the code endpoint is used); false means
     * password mode. It starts true and flips on each tap of the title bar's right text.
     */
    var loginByCode = true
    /**
     * State of the agreement check mark. initView ends with changeChecked(), which flips this
     * initial true to false, so the screen opens unchecked.
     */
    var checked = true
    /**
     * Filled from R.string.app_name in initView and placed into the permission rationale text.
     */
    var appName = ""
    /**
     * All four permissions are checked and requested together; preLogin runs at start only when
     * every one is already held.
     */
    var perms: Array<String> = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION)

    override fun unitInstance(): BaseUnit {
        return Portal()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_login
    }

    override fun initData(bundle: Bundle?) {
        JPushHelper.getInstance(this).setAlias("", LinkedHashSet())
    }

    /**
     * Sets listeners and theme colors first, then applies the login mode, so the mode's visibility
     * and button state rest on views already set up.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<SuperButton>(R.id.btn_login).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_reset_password).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_login_wechat).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_register).setOnClickListener(this)
        findViewById<XEditText>(R.id.et_phone).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_password).addTextChangedListener(this)
        findViewById<XEditText>(R.id.et_code).addTextChangedListener(this)
        findViewById<TextView>(R.id.tv_login_welcome).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_phone).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<XEditText>(R.id.et_password).setTextColor(Theme.instance().color(R.color.common333))
        findViewById<XEditText>(R.id.et_password).setHintTextColor(Theme.instance().color(R.color.placeholder))
        findViewById<CommonTitleBar>(R.id.titleBar).getRightTextView().setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_tour).setTextColor(Theme.instance().color(R.color.common666))
        findViewById<TextView>(R.id.tv_register_tip_name).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.tv_register_private).setTextColor(Theme.instance().color(R.color.primary))
        findViewById<TextView>(R.id.btn_reset_password).setTextColor(Theme.instance().color(R.color.common666))
        findViewById<TextView>(R.id.btn_register).setTextColor(Theme.instance().color(R.color.primary))
        // The button starts in its disabled text color; setLoginStatus switches between the two
        // text colors from then on.
        findViewById<SuperButton>(R.id.btn_login).setTextColor(Theme.instance().color(R.color.white, "80"))
        findViewById<SuperButton>(R.id.btn_login).setShapeSelectorDisableColor(
            Theme.instance().color(R.color.primary, "4c")).setShapeSolidColor(
            Theme.instance().color(R.color.primary)).setShapeSelectorNormalColor(
            Theme.instance().color(R.color.primary)).setShapeSelectorPressedColor(
            Theme.instance().color(R.color.primaryDark)).setUseShape()
        findViewById<ImageView>(R.id.btn_login_wechat).background = ThemeShapeUtils.getRoundDrawable(activity, 50,
            Theme.instance().color(R.color.other_bg))
        findViewById<ImageView>(R.id.btn_login_fast).background = ThemeShapeUtils.getRoundDrawable(activity, 50,
            Theme.instance().color(R.color.other_bg))
        findViewById<ImageView>(R.id.img_check).setColorFilter(Theme.instance().color(R.color.primary))
        // A StateListDrawable uses the first state set that matches, and the empty set matches
        // every state. The checked image must therefore be added before the fallback, or the
        // outline would always show.
        val drawable = StateListDrawable()
        drawable.addState(intArrayOf(android.R.attr.state_checked), resources.getDrawable(R.drawable.ic_check_box_fill))
        drawable.addState(intArrayOf(), resources.getDrawable(R.drawable.ic_check_box_outline))
        findViewById<CheckBox>(R.id.checkBox).background = drawable
        // The back arrow is hidden, so the title bar shows no way back from the login screen.
        findViewById<ImageView>(R.id.iv_nav_back).visibility = View.GONE
        // Applies the default code mode and, through setLoginStatus, starts the login button
        // disabled while the fields are empty.
        setLoginType()
        appName = resources.getString(R.string.app_name)
        // With every permission held, one-click login starts at once. Otherwise only the rationale
        // dialog is shown, and preLogin is not called from this branch.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            preLogin()
        } else {
            EasyPermissions.requestPermissions(
                this, "使用" + appName + "需要获取唯一设备号、设备存储等权限，请允许程序获得相应权限",
                READ_PHONE_STATE_CODE, *perms)
        }
        changeChecked()
    }

    /**
     * Attaches the handlers that depend on unit data, including the title-bar mode toggle, the
     * one-click and send-code buttons, and the agreement links. Until this runs, those controls do
     * nothing.
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        findViewById<TextView>(R.id.tv_register_tip_label).text = "我已阅读并同意"
        // Reads the login.other_login.btn_list object. A missing path gives null, which counts as
        // no WeChat and hides the WeChat button.
        val loginUnit = JsonUtil.toJSONObject(JsonUtil.getJsonData(unitData, "login.other_login.btn_list"))
        val hasWeixin = loginUnit?.containsKey("weixin") ?: false
        findViewById<ImageView>(R.id.btn_login_wechat).visibility = if (hasWeixin) View.VISIBLE else View.GONE
        // Only the right-text action is handled. Each tap inverts loginByCode and re-lays out the
        // form, which also re-checks whether the button is enabled.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, action, _ ->
            if (action == CommonTitleBar.ACTION_RIGHT_TEXT) {
                loginByCode = !loginByCode
                setLoginType()
            }
        }
        findViewById<ImageView>(R.id.btn_login_fast).setOnClickListener { preLogin() }
        // Sends the current phone field with type "login". The countdown on this button starts
        // only after the server reports success, so a failed request leaves the button as it was.
        findViewById<TextView>(R.id.btn_security_code).setOnClickListener {
            val map = hashMapOf<String, String>()
            map["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
            map["type"] = "login"
            doApi("user_reg/sendCode", JSON.toJSONString(map), object : ApiResult {
                override fun onSuccess(result: String?) {
                    VerifyCodeTimerUtils(findViewById(R.id.btn_security_code))
                        .setColor(ContextCompat.getColor(context, R.color.placeholder), ContextCompat.getColor(context, R.color.primary))
                        .start()
                }
            })
        }
        // Runs whatever command the unit data holds at login.topbar.right.cmd; the tour link has
        // no fixed target here.
        findViewById<TextView>(R.id.tv_tour).setOnClickListener {
            Pdu.cmd.run(
                context, Pdu.dp.getJsonData(JSON.parseObject(unitData), "login.topbar.right.cmd")
            )
        }
        findViewById<TextView>(R.id.tv_register_tip_name).setOnClickListener {
            Pdu.cmd.run(context, "openUnit://webview?url=" + Pdu.dp.get("c.other.agree.reg_url"))
        }
        findViewById<TextView>(R.id.tv_register_private).setOnClickListener {
            Pdu.cmd.run(context, "openUnit://webview?url=" + Pdu.dp.get("c.other.agree.secret_url"))
        }
        // Uses request code 101 so that onActivityResult can switch back to code mode when this
        // screen returns RESULT_OK. btn_reset_password below opens the same screen without a
        // request code, so its return changes nothing.
        findViewById<TextView>(R.id.tv_forget).setOnClickListener {
            routeHelper.forward(ResetPasswordActivity::class.java, 101)
        }
        findViewById<LinearLayout>(R.id.ll_check).setOnClickListener { changeChecked() }
    }

    /**
     * Handles the buttons registered in initView; the other buttons have their own lambdas in
     * onConstructUnitData.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_register -> {
                routeHelper.forward(RegisterActivity::class.java)
            }
            R.id.btn_reset_password -> {
                routeHelper.forward(ResetPasswordActivity::class.java)
            }
            R.id.btn_login -> {
                // The agreement gate comes first: when unchecked, an alert names the agreement
                // from tv_register_tip_name and nothing is sent.
                if (!checked) {
                    Alert.open("请先阅读并同意" + HUtil.ValueOf(findViewById<TextView>(R.id.tv_register_tip_name)))
                    return
                }
                // The mode decides both the endpoint and the second field. Code mode posts mobile
                // and code to portal/smgcodeLogin, and password mode posts mobile and password to
                // portal/login. Both run the returned rt.d.cmd.
                if (loginByCode) {
                    val map = hashMapOf<String, String>()
                    map["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                    val code = HUtil.ValueOf(findViewById<XEditText>(R.id.et_code))
                    map["code"] = code
                    doApi("portal/smgcodeLogin", JSON.toJSONString(map), object : ApiResult {
                        override fun onSuccess(result: String?) {
                            Pdu.cmd.run(
                                context, Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.cmd"))
                        }
                    })
                } else {
                    val map = hashMapOf<String, String>()
                    map["mobile"] = HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone))
                    val password = HUtil.ValueOf(findViewById<XEditText>(R.id.et_password))
                    map["password"] = password
                    doApi("portal/login", JSON.toJSONString(map), object : ApiResult {
                        override fun onSuccess(result: String?) {
                            Pdu.cmd.run(
                                context, Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.cmd"))
                        }
                    })
                }
            }
            // Starts a WeChat authorization through Umeng. The loading indicator starts in onStart
            // and is finished in onError and onCancel.
            R.id.btn_login_wechat -> {
                UmengHelper.getInstance(activity).login(
                    activity, SHARE_MEDIA.WEIXIN,
                    object : UMAuthListener {
                        override fun onStart(shareMedia: SHARE_MEDIA?) {
                            loading.start()
                        }

                        // Maps Umeng's result keys to the server's field names: screen_name
                        // becomes nickname and profile_image_url becomes portrait. Each key is
                        // read with !!, so a missing key throws NullPointerException before any
                        // request is made.
                        override fun onComplete(shareMedia: SHARE_MEDIA?, action: Int,
                                                map: MutableMap<String?, String?>) {
                            val datas = hashMapOf<String, Any>()
                            datas["openid"] = map["openid"]!!
                            datas["nickname"] = map["screen_name"]!!
                            datas["portrait"] = map["profile_image_url"]!!
                            doApi("portal/user_wx", JSON.toJSONString(datas), object : ApiResult {
                                override fun onSuccess(result: String?) {
                                    Pdu.cmd.run(
                                        context, Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.cmd"))
                                }
                            })
                        }

                        override fun onError(shareMedia: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                            loading.finish()
                            Alert.open(throwable?.message)
                        }

                        override fun onCancel(shareMedia: SHARE_MEDIA?, action: Int) {
                            loading.finish()
                        }
                    })
            }
        }
    }

    /**
     * super runs first. UMShareAPI then gets the same result, so a WeChat authorization started
     * from this screen can report back through its UMAuthListener.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        // 从重置密码页成功返回后切回验证码登录
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            loginByCode = true
            setLoginType()
        }
    }

    /**
     * Takes a JSON options string, reads its url and calls that endpoint. The returned command
     * runs on the UI thread against the activity passed in, not against this screen. If parsing
     * yields null, the apply block is skipped and nothing is posted.
     */
    override fun postApi(activity: Activity?, options: String?) {
        super.postApi(activity, options)
        JSON.parseObject(options)?.apply {
            doApi(getString("url"), object : ApiResult {
                override fun onSuccess(result: String?) {
                    runOnUiThread {
                        Pdu.cmd.run(
                            activity, Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.cmd"))
                    }
                }
            })
        }
    }

    // sdk预登录，免密登录
    private fun preLogin() {
        RichAuth.getInstance().preLogin(this, object : PreLoginCallback {
            // A successful pre-login moves straight on to showing the one-click page; a failure is
            // only logged and the user stays on this form.
            override fun onPreLoginSuccess() {
                // sdk预登录成功
                Log.e("ok", "预登录成功")
                getToken()
            }

            override fun onPreLoginFailure(errorMsg: String) {
                // sdk预登录失败
                Log.e("ok", "预登录失败:" + errorMsg)
            }
        })
    }

    /*
    * 预登录成功后调用，拉起一键登录页获取token
    * */
    private fun getToken() {

        // Builds the one-click page's look from the theme and shows the registration agreement
        // link from c.other.agree.reg_url, preselected. The button size is given as 360 by 40 in
        // the SDK's units.
        val uiSettings = UIConfigBuild.Builder()
            .setOauthLogo(R.mipmap.ic_launcher)  //logo
            .setRootBg(R.drawable.rich_oauth_root_bg)
            .setNavBgColor(Theme.instance().color(R.color.appBar))
            .setNavText("登录")
            .setNavBack(R.drawable.umcsdk_return_nowbg)
            .setNavTextColor(Theme.instance().color(R.color.common333))

            .setLoginBtnBg(R.drawable.selector_button_cucc)  //登陆按钮背景
            .setLoginBtnText("本机号码一键登录") //按钮文字
            .setLoginBtnWidth(360)    //按钮宽度
            .setLoginBtnHight(40)     //按钮高度
            .setLoginBtnTextColor(Theme.instance().color(R.color.appBar)) //按钮字体颜色

            .setSwitchText("使用其他登录方式")   //切换按钮内容
            .setSwitchTextColor(Theme.instance().color(R.color.common666)) //切换按钮字体颜色
            .setSwitchIsHide(true)               //是否隐藏切换按钮
            .setProtocol("用户协议", Pdu.dp.get("c.other.agree.reg_url"))  //用户协议名称和url
            .setProtocolSelected(true)
            .setPrivacyColor(Theme.instance().color(R.color.primary), Theme.instance().color(R.color.common999))

        val uiConfig = uiSettings.build()
        // The SDK shows its own login page with uiConfig. Only onTokenSuccessResult moves on;
        // failure shows a toast, and "other login" only logs, since the switch text is hidden.
        RichAuth.getInstance().login(this, object : TokenCallback {
            override fun onOtherLoginWayResult() {
                // 使用其他登录
                RichLogUtil.e("使用其他方式登录")
            }

            override fun onTokenFailureResult(errorMsg: String) {
                // token获取失败回调信息
                RichLogUtil.e("token获取失败获取失败$errorMsg")
                Toast.makeText(this@LoginActivity, "一键登录失败", Toast.LENGTH_SHORT).show()
            }

            // The token and carrier code go together to the number lookup, which needs both to
            // resolve the phone number.
            override fun onTokenSuccessResult(token: String, carrier: String) {
                RichLogUtil.e("token获取成功")
                // 腾讯云
                getPhoneNumberFromTencent(token, carrier)
            }
        }, uiConfig)
    }
    /**
     * Turns the one-click token into a phone number through PhoneNumberNet and passes the number
     * to authLogin. A failure is logged and shown as a toast posted through runOnUiThread.
     */
    private fun getPhoneNumberFromTencent(token: String, carrier: String) {
        val phoneNumber = PhoneNumberNet(this)
        phoneNumber.setOnPhoneNumberListener(object : PhoneNumberNet.OnPhoneNumberListener {
            override fun onPhoneNumberSuccess(value: String) {
                // 获取手机号成功
                authLogin(value)
            }

            override fun onPhoneNumberFailure(err: String) {
                // 获取手机号失败
                RichLogUtil.e("获取号码失败: $err")
                runOnUiThread { Toast.makeText(this@LoginActivity, "获取号码失败:$err", Toast.LENGTH_SHORT).show() }
            }
        })
        val appid = "YOUR_APP_ID"
        val appkey = "YOUR_APP_KEY"
        val url = "https://yun.tim.qq.com/v5/rapidauth/validate"

        /*
         * 1、accesstoken为sdk获取的token
         * 2、url为取号校验地址
         * 3、appid为业务在腾讯云用于鉴权的appid
         * 4、appkey为业务与腾讯云鉴权的凭证
         * 5、carrier为sdk获取的运营商代码
         */
        var random = Random().nextInt(999999999).toString()
        // The timestamp is in whole seconds, and random is a decimal string from 0 to 999999998.
        // Both values go into the signature and are also sent as separate arguments.
        var time = System.currentTimeMillis() / 1000
        // The signature is the SHA-256 of "appkey=<key>&random=<random>&time=<time>" with the same
        // random and time passed alongside. For example, random "42" and time 1700000000 hash
        // "appkey=<key>&random=42&time=1700000000".
        phoneNumber.getPhoneNumber(url, token, carrier, appid,
            SHA256Util.getSHA256StrJava("appkey=" + appkey + "&random=" + random + "&time=" + time), random, time)
    }

    /**
     * Final step of one-click login: posts only the resolved mobile to portal/loginTokenVerify and
     * runs the returned rt.d.cmd, as the other login paths do.
     */
    fun authLogin(mobile: String) {
        val map = hashMapOf<String, String>()
        map["mobile"] = mobile
        doApi("portal/loginTokenVerify", JSON.toJSONString(map), object : ApiResult {
            override fun onSuccess(result: String?) {
                Pdu.cmd.run(
                    context, Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.cmd"))
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which reports to the PermissionCallbacks methods of
        // this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Swaps the title text, the heading, the hint and which input row (code or password) is
     * visible for the current mode.
     */
    private fun setLoginType() {
        if (loginByCode) {
            findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.text = "密码登录"
            findViewById<TextView>(R.id.tv_login_welcome).text = "手机快捷登录/注册"
            findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.GONE
        } else {
            findViewById<CommonTitleBar>(R.id.titleBar).rightTextView.text = "快捷登录"
            findViewById<TextView>(R.id.tv_login_welcome).text = "密码登录"
            findViewById<TextView>(R.id.tv_hint).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_code).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pwd).visibility = View.VISIBLE
        }
        // Re-checks the login button here because each mode uses a different field and minimum
        // length.
        setLoginStatus()
    }

    /**
     * Flips checked and changes the icon to match; it is called once at startup and on each tap of
     * ll_check.
     */
    private fun changeChecked() {
        checked = !checked
        if (checked) {
            findViewById<ImageView>(R.id.img_check).setImageResource(R.drawable.ic_check_box_fill)
        } else {
            findViewById<ImageView>(R.id.img_check).setImageResource(R.drawable.ic_check_box_outline)
        }
    }

    /**
     * The button is enabled only when the phone text is exactly 11 characters and the second field
     * meets its minimum: 4 for a code, 6 for a password. For example, an 11-character phone with a
     * 3-character code leaves it disabled.
     */
    private fun setLoginStatus() {
        if (loginByCode) {
            findViewById<SuperButton>(R.id.btn_login).isEnabled =
                HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11 &&
                        HUtil.ValueOf(findViewById<XEditText>(R.id.et_code)).length >= 4
        } else {
            findViewById<SuperButton>(R.id.btn_login).isEnabled =
                HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length == 11 &&
                        HUtil.ValueOf(findViewById<XEditText>(R.id.et_password)).length >= 6
        }
        // Text color follows the enabled state: plain white when enabled, and the theme's white
        // variant with "80" when disabled, matching the start color set in initView.
        if (findViewById<SuperButton>(R.id.btn_login).isEnabled) {
            findViewById<SuperButton>(R.id.btn_login).setTextColor(Theme.instance().color(R.color.white))
        } else {
            findViewById<SuperButton>(R.id.btn_login).setTextColor(Theme.instance().color(R.color.white, "80"))
        }
    }

    /**
     * 监听布局中的edittext文本改变情况，从而设置按钮的可否点击状态
     * @param s
     * @param start
     * @param before
     * @param count
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Called for edits in the phone, code and password fields, so the button state is
        // recomputed on each keystroke in any of them.
        setLoginStatus()
        // The send-code button is disabled only in code mode with a phone that is not 11
        // characters. In password mode it is always enabled, though its row is hidden there.
        if (loginByCode && HUtil.ValueOf(findViewById<XEditText>(R.id.et_phone)).length != 11) {
            findViewById<TextView>(R.id.btn_security_code).isEnabled = false
            findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.placeholder))
        } else {
            findViewById<TextView>(R.id.btn_security_code).isEnabled = true
            findViewById<TextView>(R.id.btn_security_code).setTextColor(Theme.instance().color(R.color.common333))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

    override fun onResponse(success_result: String?, dp_isupdated: Boolean) {}

    override fun onError(failed_result: String?) {}

    override fun reload(options: String?) {}

    /**
     * Both permission callbacks are empty, so granting in the dialog does not start preLogin.
     * One-click login then runs only from the btn_login_fast tap.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {}

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {}
}
