/*
 * Startup screen that prepares the app's libraries and then chooses between a first-run unit and
 * the normal init flow. initData records a reboot timestamp, keeps the query of a VIEW link in
 * scheme_cmd, and compares the installed version code with the saved one. If the version is new or
 * the updated flag is empty or "0", it opens the first-run unit and finishes; otherwise load calls
 * the unit's init API. On success the theme is synced when storage permissions are granted, and
 * next then runs the returned command and any link command.
 */
package com.pririlor.zhidian.units.startup.page

import android.Manifest
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.arialyy.aria.core.Aria
import com.orhanobut.logger.Logger
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.container.MainPage
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.utils.AtyManager
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.startup.Startup
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.PackageUtils
import com.pririlor.zhidian.utils.SharedPreferencesHelper
import com.pririlor.zhidian.utils.UmengHelper
import com.pririlor.zhidian.utils.jpush.JPushHelper
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeModel
import com.zzhoujay.richtext.RichText

import pub.devrel.easypermissions.EasyPermissions

/**
 * @description 启动页
 */
class StartupActivity : BaseActivity() {

    /**
     * Holds the raw query of an incoming VIEW link; it stays empty when there is no link, so
     * next's prefix check skips it.
     */
    private var scheme_cmd: String? = ""
    lateinit var sp: SharedPreferencesHelper

    override fun unitInstance(): BaseUnit {
        return Startup()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_start_up
    }

    override fun initData(bundle: Bundle?) {
        val unitsPackage = PackageUtils.getPackageName(this) + ".units"
        Pdu.init(applicationContext, "a_3.0.0.0", unitsPackage)

        Theme.init(context)
        ThemeModel.init(context)
        Aria.init(this)

        UmengHelper.initShare(context)
        JPushHelper.getInstance(context).initJpush()

        RichText.initCacheDir(context)

        disposeSchemeTo()

        sp = SharedPreferencesHelper(this, "common")
        sp.put("reboot", System.currentTimeMillis() / 1000)

        val info = packageManager.getPackageInfo(application.packageName, 0)
        val code = info.versionCode
        val savedVersion = sp.getSharedPreference("versionCode", 0)
        var isNew = true
        // The saved default is 0, and a value that is not an Int also counts as new. For example,
        // installed code 12 against saved 11 gives isNew true, which takes the first-run path and
        // stores 12.
        if (savedVersion is Int && code == savedVersion) {
            isNew = false
        }

        val updated = Pdu.dp.get("c.dpstatus.updated")
        if (TextUtils.isEmpty(updated) || TextUtils.equals(updated, "0") || isNew) {
            sp.put("versionCode", info.versionCode)
            // finish ends this screen, so load never runs on the first-run path.
            Pdu.cmd.run(this, "openUnit://startup_first")
            finish()
        } else {
            load()
        }
    }

    override fun initView(savedInstanceState: Bundle?, convertView: View?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        var btn_reload = findViewById<SuperButton>(R.id.btn_reload)
        btn_reload.visibility = View.GONE
        var progress_circular = findViewById<ProgressBar>(R.id.progress_circular)
        progress_circular.visibility = View.VISIBLE

        // Retrying hides the button and shows the progress again before calling load, reversing
        // what onError set.
        btn_reload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var btn_reload = findViewById<SuperButton>(R.id.btn_reload)
                btn_reload.visibility = View.GONE
                var progress_circular = findViewById<ProgressBar>(R.id.progress_circular)
                progress_circular.visibility = View.VISIBLE

                load()
            }
        })
    }

    private fun load() {
        val url = baseUnit.unitKey + "/init"
        doApi(url, object : ApiErrorResult() {
            override fun onSuccess(result: String?) {

                var updated = JsonUtil.getJsonData(Pdu.dp.get("c"), "dpstatus.updated")
                // Stores an offset in milliseconds: the server's updated seconds times 1000, minus
                // time since boot. For example, 1000 s and elapsedRealtime 200000 give 800000, and
                // adding elapsedRealtime back later yields an estimate of server time.
                sp.put("serverTime", updated.toLong() * 1000 - SystemClock.elapsedRealtime())

                Log.e("ok", "init result = $result")
                verfyPermission(result)

            }

            // A failed init swaps the spinner for the reload button and shows the error text.
            override fun onError(error: String?) {
                var btn_reload = findViewById<SuperButton>(R.id.btn_reload)
                btn_reload.visibility = View.VISIBLE
                var progress_circular = findViewById<ProgressBar>(R.id.progress_circular)
                progress_circular.visibility = View.GONE

                Alert.open(error)
            }
        })
    }


    fun verfyPermission(result: String?) {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Theme sync runs only when both storage permissions are held; otherwise the flow goes
        // straight to next with the same result.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            getAppTheme(result)
        } else {//没有权限
            next(result)
        }
    }

    fun getAppTheme(result: String?) {
        Theme.instance().sync(object : Theme.OnSyncCallback {
            override fun onComplete() {
                // A completed sync continues only while this activity is alive; if it was
                // destroyed or is finishing, next is not called. A sync error still continues.
                if (activity != null && (!activity.isDestroyed && !activity.isFinishing)) {
                    ThemeModel.init(context)
                    next(result)
                }
            }

            override fun onError() {
                next(result)
            }
        })
    }

    fun next(result: String?) {
        val cmd = JsonUtil.getJsonData(result, "rt.d.cmd")
        // The server command is run only when MainPage is not already open, so a running app is
        // not opened again.
        if (!AtyManager.getInstance().isExistActivity(MainPage::class.java)) {
            Pdu.cmd.run(context, cmd)
        }
        // A link only opens a page of the app; other commands are not taken from outside
        if (scheme_cmd?.startsWith("openUnit://") == true) {
            Pdu.cmd.run(context, scheme_cmd)
        }
        //非更新才执行backward
        if (!cmd.contains("upgrade")) {
            routeHelper.backward()
        }
    }

    /**
     * 处理外部跳转
     */
    private fun disposeSchemeTo() {

        // Only VIEW intents with data set scheme_cmd, and the whole query string becomes the
        // command.
        if ("android.intent.action.VIEW" == intent.action) {
            val uri = intent.data
            if (uri != null) {
                scheme_cmd = uri.query
                Logger.d("scheme_cmd->$scheme_cmd")
            }
        }

    }

    override fun onConstructUnitData(isServer: Boolean, ubitData: String?) {}

    override fun reload(options: String?) {}
}
