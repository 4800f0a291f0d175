/*
 * Sets up process-wide services when the application process starts. It stores the application as
 * a static context reachable through the companion, then starts auth, crash reporting, logging,
 * pull-to-refresh defaults, load-state placeholders, the map SDK, the WebView data directory and
 * the audio library. It installs a default uncaught-exception handler last. The context field must
 * be assigned before anything calls getContext, because reading an unset lateinit throws.
 */
package com.pririlor.zhidian

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import com.baidu.mapapi.SDKInitializer
import com.kingja.loadsir.core.LoadSir
import com.lzx.starrysky.StarrySky
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.rich.oauth.core.RichAuth
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pririlor.zhidian.utils.MyCrashHandler
import com.pririlor.zhidian.widget.CustomeRefreshHeader
import com.pririlor.zhidian.widget.RefreshFooter
import com.pririlor.zhidian.widget.loadsir.EmptyCallback
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta

class App : MultiDexApplication() {
    companion object {
        /**
         * Set once in onCreate; calling getContext before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var context: Context
        fun getContext(): Context {
            return context
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Assigned before any other setup because later calls and the crash handler receive this
        // context.
        context = this

        RichAuth.getInstance().init(context, "YOUR_RICHAUTH_APP_ID")

        Bugly.init(applicationContext, "YOUR_BUGLY_APP_ID", false)
        // Turns off the hot-fix feature of the Bugly Beta module right after Bugly starts.
        Beta.enableHotfix = false

        initLogger()

        initSmartRefresh()

        LoadSir.beginBuilder()
            .addCallback(EmptyCallback())
            .addCallback(LoadingCallback())
            .addCallback(TimeoutCallback())
            .commit()

        SDKInitializer.initialize(applicationContext)

        initWebProcess()

        StarrySky.init(this).apply()
        // Installed last, so an exception thrown during the setup above does not reach
        // MyCrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(MyCrashHandler.newInstance(context))
    }

    private fun initLogger() = Logger.addLogAdapter(
        AndroidLogAdapter(
            PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .tag("ykt")
                .build()
        )
    )

    private fun initSmartRefresh() {
        // This initializer runs for every SmartRefreshLayout that is created.
        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.run {
                setReboundDuration(300)
                setHeaderHeight(80f);
                setFooterHeight(50f);
                setDragRate(0.40f)

                // Replaces the 50f set above, so footers end up 100 high.
                setFooterHeight(100f)

            }
        }

        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            layout.setEnableHeaderTranslationContent(true)
            // Content translation is enabled on the layout before the header view is returned, so
            // the content moves with the pull.
            CustomeRefreshHeader(context)
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            RefreshFooter(context)
        }
    }

    private fun initWebProcess() {
        // WebView.setDataDirectorySuffix exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(context, android.os.Process.myPid())
            // Only the process named after the package gets a suffix; any other process keeps the
            // default directory.
            if ("com.pririlor.zhidian" == processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Scans the running processes for a matching pid and returns an empty string when none
     * matches, so the comparison in initWebProcess fails.
     */
    private fun getProcessName(context: Context, pid: Int): String {
        val manager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningApps = manager.runningAppProcesses
        for (processInfo in runningApps) {
            if (processInfo.pid == pid) {
                return processInfo.processName
            }
        }
        return ""
    }
}
