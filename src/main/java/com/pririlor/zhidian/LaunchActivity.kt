/*
 * Entry screen that initialises the Pdu framework with the package's units namespace, hands
 * control to the startup unit and closes itself. It also implements the EasyPermissions callbacks.
 * A denial shows a blocking dialog that either opens permission settings or closes every activity.
 * The denial also marks the screen so that coming back to it restarts the app through AtyManager.
 */
package com.pririlor.zhidian

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.net.liantigou.pdu.Pdu
import com.pririlor.zhidian.pdu.utils.AtyManager
import com.pririlor.zhidian.utils.PackageUtils
import com.pririlor.zhidian.utils.permission.PermissionUtils
import pub.devrel.easypermissions.EasyPermissions

class LaunchActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Set after a denial, so onRestart restarts the app when the user returns from settings.
     */
    var reStart = false
    var appName = ""

    var READ_PHONE_STATE_CODE: Int = 0

    /**
     * Compared by count in onPermissionsGranted: startUp runs only when at least this many grants
     * are reported.
     */
    var perms = arrayOf(
        android.Manifest.permission.READ_PHONE_STATE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_up)

        this.appName = resources.getString(R.string.app_name)

        startUp()
    }

    override fun onRestart() {
        super.onRestart()

        if (reStart) {
            AtyManager.getInstance().restartApp(this)
        }
    }

    private fun startUp() {
        val packName = PackageUtils.getPackageName(this)
        // The units namespace is the package name plus ".units"; for example, com.example gives
        // com.example.units.
        Pdu.init(applicationContext, "a_3.0.0.0", "$packName.units")
        Pdu.cmd.run(this, "openUnit://startup")
        // Finishes right after opening the startup unit, so this screen does not stay in the back
        // stack.
        finish()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        showDelDialog(this)
        reStart = true
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // With four entries in perms, a callback that reports three grants does not start up.
        if (perms.size >= this.perms.size) {
            startUp();
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun showDelDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("温馨提示")
        builder.setMessage("使用${appName}需要获取唯一设备号,为了确保您的正常使用，请前往开启")
        builder.setPositiveButton(
            "确认打开"
        ) { dialog, _ ->
            dialog.dismiss()
            // The settings helper may throw these reflection exceptions; they are only printed,
            // and the dialog is already dismissed.
            try {
                PermissionUtils.toPermissionSetting(context)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        builder.setNegativeButton("退出APP") { dialog, _ ->
            dialog.dismiss()
            // Closes every activity that AtyManager tracks, then this one as well.
            AtyManager.getInstance().finishAllActivity()
            finish()
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Neither the back key nor an outside touch dismisses the dialog, so the user must choose
        // one of the two buttons.
        dialog.setCancelable(false)
        dialog.show()
    }
}
