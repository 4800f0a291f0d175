/*
 * Hosts the app's main screen: it builds a bottom tab bar and a matching fragment pager from a
 * JSON container config, then starts the SDKs and background work the screen needs. initData sets
 * up the Pdu store and other SDKs once per process and settles container_config. initView reads
 * that config, then either starts location lookup or asks for permissions. structureUI creates the
 * pager adapter; locationFragment reads it to pick the tab whose unit key matches the requested
 * BaseUnit. A location fix is written into a Pdu.dp submit queue entry, and a double back-press
 * within two seconds ends the process.
 */
package com.pririlor.zhidian.container

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSONObject
import com.arialyy.aria.core.Aria
import com.baidu.location.BDLocation
import com.orhanobut.logger.Logger
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseMainActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.base.BaseUnitFragment
import com.pririlor.zhidian.pdu.utils.AtyManager
import com.pririlor.zhidian.pdu.utils.LifeDialogHelper
import com.pririlor.zhidian.pdu.utils.RegisterGiftHelper
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.course_list.page.CourseListFragment
import com.pririlor.zhidian.units.course_list.page.NewsFragment
import com.pririlor.zhidian.units.course_list.page.StoresFragment
import com.pririlor.zhidian.units.course_list.page.UserCenterFragment
import com.pririlor.zhidian.units.home.page.HomeFragment
import com.pririlor.zhidian.utils.BDLocationHelper
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.PackageUtils
import com.pririlor.zhidian.utils.StatusBarHelper
import com.pririlor.zhidian.utils.UmengHelper
import com.pririlor.zhidian.utils.jpush.JPushHelper
import com.pririlor.zhidian.utils.permission.PermissionUtils
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeModel
import com.pririlor.zhidian.widget.ControlTab
import com.pririlor.zhidian.widget.adapter.FragmentPagerAdapter
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig
import com.zzhoujay.richtext.RichText

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import pub.devrel.easypermissions.EasyPermissions

import rx.Observable
import rx.schedulers.Schedulers

class MainPage : BaseMainActivity(), EasyPermissions.PermissionCallbacks {

    //*******************************************************************************************
    //************
    //************     fields
    //************
    //*******************************************************************************************
    private lateinit var adapter: FragmentPagerAdapter
    /**
     * Request code given to EasyPermissions; the permission callbacks below never check it.
     */
    var READ_PHONE_STATE_CODE = 0
    /**
     * JSON array text describing the tabs, taken from the launching bundle or, failing that, from
     * Pdu.dp.
     */
    private var container_config: String? = null
    /**
     * Time of the last back press. Starting at 0 makes the first press always show the prompt,
     * because the difference from the current time far exceeds 2000 ms.
     */
    var startTime = 0L
    var appName = ""
    /**
     * All of these must be held before location lookup starts, and onPermissionsGranted compares
     * its granted count against this array's size.
     */
    var perms = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION
    )


    //*******************************************************************************************
    //************
    //************     override method
    //************     --->  init和基本的控件、变量设置
    //************
    //*******************************************************************************************
    override fun bindLayout(): Int {
        // The transparent status bar is set before the layout id is handed back.
        StatusBarHelper.setStatusBar(this, StatusBarHelper.TRANSPARENT)
        return R.layout.activity_main
    }


    override fun initData(bundle: Bundle?) {
        // A null Pdu.dp marks that the SDKs have not been set up in this process, so later
        // instances of this page skip the whole block.
        if (Pdu.dp == null) {
            //init pdu
            Pdu.init(
                applicationContext,
                "a_3.0.0.0",
                "${PackageUtils.getPackageName(this)}.units"
            )
            Theme.init(context)
            ThemeModel.init(context)
            Aria.init(this)
            UmengHelper.initShare(context)
            JPushHelper.getInstance(context).initJpush()
            RichText.initCacheDir(context)

        }

        // A bundle value wins. isNullOrEmpty treats "" as missing, so an empty string also falls
        // back to the stored config.
        container_config = bundle?.getString("container_config")
        if (container_config.isNullOrEmpty()) {
            container_config = Pdu.dp["c.container.main"]

        }
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        // With no config, structureUI never runs and adapter is never assigned; locationFragment
        // depends on adapter, so tab selection needs a non-empty config.
        if (!TextUtils.isEmpty(container_config)) {
            structureUI(container_config!!)
        }
        StatusBarHelper.setDarkStatusIcon(this, true)
        controlGroup.setOnTabSelectListener { tab, index -> }

        appName = resources.getString(R.string.app_name)
        // If all four permissions are already held, location starts at once. Otherwise the result
        // comes back through onRequestPermissionsResult, which passes it to onPermissionsGranted
        // or onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            getLocation()
        } else {
            val rationale = "使用${appName}需要获取唯一设备号、设备存储等权限，请允许程序获得相应权限"
            EasyPermissions.requestPermissions(
                this,
                rationale,
                READ_PHONE_STATE_CODE,
                *perms
            )
        }

    }

    override fun doBusiness() {
        initTencentIM()
        LifeDialogHelper.getInstance().update()

        // The profile group is parsed as a list of strings. A null or empty result falls through
        // to an alias with an empty tag set.
        var group = JsonUtil.toJSONArray(Pdu.dp["p.user.profile.group"], String::class.java)
        if (!group.isNullOrEmpty()) {
            JPushHelper.getInstance(this)
                .setAlias(Pdu.dp["p.user.profile.uniquecode"], group.toSet())
        } else {
            JPushHelper.getInstance(this).setAlias(
                Pdu.dp["p.user.profile.uniquecode"],
                LinkedHashSet<String>()
            )
        }

        // The one-second wait runs on the io scheduler, and the dialog is then opened back on the
        // UI thread.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe {
                runOnUiThread {
                    LifeDialogHelper.getInstance().open(this)
                }
            }


        //是否有执行命令
        var cmd = intent.getStringExtra("cmd")
        // The command runs once. Resetting the extra to "" makes a later pass over the same intent
        // skip it, since isNullOrEmpty counts "" as absent.
        if (!cmd.isNullOrEmpty()) {
            Pdu.cmd.run(this, cmd)
            intent.putExtra("cmd", "")
        }

        // This timer also waits 1000 ms, so it fires about the same time as the first one; nothing
        // here orders the two dialogs.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .subscribe {
                runOnUiThread {
                    RegisterGiftHelper.getInstance(this).open()
                }
            }
    }


    //*******************************************************************************************
    //************
    //************     override method
    //************     --->
    //************     刷新页面
    //************
    //*******************************************************************************************
    override fun changeFragment(baseUnit: BaseUnit?) {
        // The base class handles the unit first, and then the matching tab is selected.
        super.changeFragment(baseUnit)
        locationFragment(baseUnit)

    }


    private fun locationFragment(baseUnit: BaseUnit?) {
        // The unit is stored so structureUI can select it again once the adapter exists.
        this.baseUnit = baseUnit
        // With no unit, the first tab is shown.
        if (baseUnit == null) {
            viewPager.currentItem = 0
            controlGroup.getTab(0).setCheck(true)
            return
        } else {
            var position: Int = 0
            // A linear scan where the last match wins. For unit keys [home, news, home] and a
            // requested key of home, position ends at 2. With no match, position stays 0 and the
            // unit goes to the first tab.
            for (i in 0 until adapter.fragments.size) {
                if (adapter.fragments?.get(i)?.baseUnit != null) {
                    if (TextUtils.equals(
                            adapter.fragments?.get(i)?.baseUnit?.unitKey,
                            baseUnit?.unitKey
                        )
                    ) {
                        position = i
                    }
                }

            }

            // The fragment gets the unit before the page switches, and the tab check state follows
            // the pager position.
            adapter.getItem(position).setBaseUnit(baseUnit)
            viewPager.currentItem = position
            controlGroup.getTab(position).setCheck(true)
        }
    }

    override fun reload(options: String?) {

    }


    override fun onBackPressed() {
        // A double press within 2000 ms exits. For example, a press at 10000 stores startTime; a
        // second press at 11500 gives a difference of 1500, so the app exits, while one at 12500
        // shows the prompt again and resets startTime.
        if (System.currentTimeMillis() - startTime < 2000) {
            AtyManager.getInstance().finishAllActivity()
            // Activities are finished first. The process then exits 300 ms later on an io thread.
            Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe {
                    System.exit(0)
                }

        } else {
            startTime = System.currentTimeMillis()
            Alert.open("再按一次退出")
        }
    }

    //*******************************************************************************************
    //************
    //************     自定义方法
    //************     --->  一个方法只完成一个功能
    //************
    //*******************************************************************************************
    private fun structureUI(container_config: String) {
        // Old tabs are removed, so rebuilding does not leave stale tabs beside the new ones.
        controlGroup.clear()
        var fragmentList = ArrayList<BaseUnitFragment>()

        // A config that does not parse as an array closes the page; finish() returns Unit, so the
        // return expression type-checks.
        val jsonArray = JsonUtil.toJSONArray(container_config) ?: return finish()
        for (index in 0 until jsonArray.size) {
            val tabInfoJson = jsonArray.getJSONObject(index)
            // Each array element is an object whose keys name the tabs. A tab and its fragment are
            // always added together, so tab index i and fragment index i refer to the same page.
            // Unknown keys, hidden entries and non-object values add neither.
            for ((key, value) in tabInfoJson) {

                if (value !is JSONObject) continue


                // getBooleanValue yields false when the field is absent, so an entry with no
                // display flag is hidden.
                val display = value.getBooleanValue("display")
                val label = value.getString("label")

                val buttonCmd: String? = value.getString("cmd")
                if (display) {
                    when (key) {
                        "home" -> {
                            controlGroup.addTab(
                                ControlTab(this)
                                    .build(
                                        ControlTab.Build()
                                            .setIcon(
                                                R.drawable.ic_main_home_normal,
                                                R.drawable.ic_main_home_focus
                                            )
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                            )

                            fragmentList.add(HomeFragment())
                        }

                        "news" -> {
                            controlGroup.addTab(
                                ControlTab(this)
                                    .build(
                                        ControlTab.Build()
                                            .setIcon(
                                                R.drawable.ic_main_news_normal,
                                                R.drawable.ic_main_news_focus
                                            )
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                            )
                            fragmentList.add(NewsFragment())
                        }

                        "course_list" -> {
                            controlGroup.addTab(
                                ControlTab(this)
                                    .build(
                                        ControlTab.Build()
                                            .setIcon(
                                                R.drawable.ic_main_course_list_normal,
                                                R.drawable.ic_main_course_list_focus
                                            )
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                            )
                            fragmentList.add(CourseListFragment())
                        }

                        "stores" -> {
                            controlGroup.addTab(
                                ControlTab(this)
                                    .build(
                                        ControlTab.Build()
                                            .setIcon(
                                                R.drawable.ic_main_stores_normal,
                                                R.drawable.ic_main_stores_focus
                                            )
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                            )
                            fragmentList.add(StoresFragment())
                        }

                        "user_center" -> {
                            controlGroup.addTab(
                                ControlTab(this)
                                    .build(
                                        ControlTab.Build()
                                            .setIcon(
                                                R.drawable.ic_main_user_center_normal,
                                                R.drawable.ic_main_user_center_focus
                                            )
                                            .setTextColor(R.color.placeholder, R.color.primary)
                                            .setText(label)
                                    )
                            )
                            fragmentList.add(UserCenterFragment())
                        }
                    }
                }
            }
        }
        // The pager adapter is only created here, after the tab loop.
        adapter = FragmentPagerAdapter(this, supportFragmentManager)
        adapter.fragments = fragmentList
        // Keeping every page offscreen holds all tab fragments alive. Swiping is turned off, so
        // pages change only through the tab bar.
        viewPager.offscreenPageLimit = fragmentList.size
        viewPager.setScroll(false)
        viewPager.adapter = adapter
        controlGroup.bindViewPager(viewPager)
        // Reapplies any unit stored before the adapter existed.
        locationFragment(baseUnit)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Location starts only once the granted count reaches the full four. Partial grants do
        // nothing here, and denials go to onPermissionsDenied.
        if (perms.size >= this@MainPage.perms.size) {
            getLocation()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The grant results are passed to EasyPermissions, which calls back onPermissionsGranted
        // or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 将请求结果传递EasyPermission库处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Any denial, even of one permission, shows the settings prompt.
        showDelDialog(this)
    }

    /**
     * 显示dialog
     */
    private fun showDelDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用${appName}需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        // The dialog is closed before the settings jump. Reflection errors from PermissionUtils
        // are printed and otherwise ignored.
        builder.setPositiveButton("确认打开") { dialog, which ->
            dialog.dismiss()
            try {
                PermissionUtils.toPermissionSetting(context)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }
        val dialog = builder.create()
        // The dialog can't be dismissed by tapping outside or pressing back, so it closes only
        // through its button.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    fun getLocation() {
        var bd = BDLocationHelper(
            context,
            object : BDLocationHelper.LocationListener {
                override fun getLocation(location: BDLocation) {
                    // A fresh submit-queue key is allocated. Any existing value under it is parsed
                    // or replaced with an empty object, the location fields are added, and the
                    // object is stored back under the same key.
                    var key = Pdu.dp.newSubmitQueue("all")
                    var user_profile = JsonUtil.toJSONObject(Pdu.dp[key]) ?: JSONObject()
                    var data = HashMap<String, Any>()
                    data["country"] = location.country
                    data["province"] = location.province
                    data["city"] = location.city
                    data["district"] = location.district
                    data["street"] = location.street
                    user_profile["action"] = "submit_location"
                    user_profile["longitude"] = location.longitude
                    user_profile["latitude"] = location.latitude
                    // The address parts are stored as a nested JSON string rather than a JSON
                    // object.
                    user_profile["location"] = JSONObject(data).toJSONString()
                    Pdu.dp[key] = user_profile
                }

                override fun error(msg: String) {
                    Logger.e(msg)
                }
            }
        )
        bd.start()

    }

    private fun initTencentIM() {
        val appId = Pdu.dp["c.other.chat.tencent.appid"]
        // With no app id configured, IM setup is skipped entirely.
        if (TextUtils.isEmpty(appId)) {
            return
        }
        // The app id must be numeric text; Integer.parseInt throws NumberFormatException
        // otherwise.
        var timConfig = TIMSdkConfig(Integer.parseInt(appId))
            .enableLogPrint(true)
            .setLogLevel(3)
        // The init result is logged; nothing else here checks it.
        Logger.d("im->${TIMManager.getInstance().init(this, timConfig)}")

    }

}
