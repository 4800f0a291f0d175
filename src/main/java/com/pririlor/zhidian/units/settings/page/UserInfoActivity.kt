/*
 * Shows the signed-in user's profile page, with nickname, mobile number and avatar read from
 * UserInfoViewModel, and sends each tap to an edit screen, a unit command or a confirmation
 * dialog. initData creates the view model, initView themes the camera badge on the avatar, and
 * onConstructUnitData loads the view model and fills the views. onResume calls constructUnitData
 * on every return to the page. An avatar tap opens a picker; its result in onActivityResult is
 * shown at once, uploaded, and the page data is rebuilt on success. Account removal and logout
 * both confirm in a dialog, call an API and then open the portal unit.
 */
package com.pririlor.zhidian.units.settings.page

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.settings.Settings
import com.pririlor.zhidian.units.settings.viewmodel.UserInfoViewModel
import com.pririlor.zhidian.utils.CosxmlHelper
import com.pririlor.zhidian.utils.GlideEngine
import com.pririlor.zhidian.utils.ImageLoad
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.dialog.HAlertDialog

import java.io.File

/**
 * 个人中心
 */
class UserInfoActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in initData; onConstructUnitData reads it, so reading it before initData has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: UserInfoViewModel

    override fun unitInstance(): BaseUnit {
        return Settings()
    }

    override fun initData(bundle: Bundle?) {
        viewModel = UserInfoViewModel()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_user_info
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {

        findViewById<ImageView>(R.id.iv_avatar_tag).setImageBitmap(Theme.instance().icon(R.drawable.ic_mine_camera))
        findViewById<LinearLayout>(R.id.linear_avatar_tag).background = ThemeShapeUtils.getCircle(R.color.primary)

    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

        // load must run before the nickname, mobile, icon and useroff fields below are read, since
        // they are taken straight from the view model.
        viewModel.load()
        findViewById<TextView>(R.id.tv_nickname).text = viewModel.nickname
        findViewById<TextView>(R.id.tv_mobile_number).text = viewModel.mobile
        ImageLoad.loadCircle(context, findViewById(R.id.iv_avatar), viewModel.icon)
        // These listeners are set again each time this method runs, but setOnClickListener
        // replaces the earlier listener, so they never pile up.
        findViewById<ImageView>(R.id.iv_avatar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_nickname).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_mobile_number).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_wechat_bind).setOnClickListener(this)
        // onClick has no branch for tv_un_reg, so this tap does nothing unless the else branch
        // below replaces the listener with the removal dialog.
        findViewById<TextView>(R.id.tv_un_reg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_pwd).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_address).setOnClickListener(this)
        findViewById<SuperButton>(R.id.tv_login_out).setOnClickListener(this)


        // A null or empty useroffTitle hides the whole removal row; otherwise the row is shown and
        // its title and message are used in the confirmation dialog.
        if (viewModel.useroffTitle.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.linear_remove_account).visibility = View.GONE
        } else {
            (findViewById<LinearLayout>(R.id.linear_remove_account)).visibility = View.VISIBLE
            (findViewById<TextView>(R.id.tv_un_reg)).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    HAlertDialog.Builder(context)
                            .setTitle(viewModel.useroffTitle)
                            .setMessage(viewModel.useroffMessage)
                            .setCancelButton("暂不注销")
                            .setSubmitButton("确定注销") {
                                // Only onSuccess is overridden here; after the account is deleted
                                // the portal unit is opened.
                                doApi("user_center/deleteUser", object : ApiResult {
                                    override fun onSuccess(result: String?) {
                                        Pdu.cmd.run(context, "openUnit://portal")
                                    }
                                })
                            }
                            .build().show()
                }
            })
        }


    }

    /**
     * Left empty; the page is refreshed through onResume instead.
     */
    override fun reload(options: String?) {}

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so values changed in the nickname, mobile or password screens, or
        // by the picker, appear when the user comes back.
        constructUnitData()
    }

    override fun onClick(v: View?) {

        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.iv_avatar -> {
                // Crops to 1:1 at 200 by 200, and the result comes back to onActivityResult under
                // request code CHOOSE_REQUEST.
                PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE) // 单选
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)
                        .enableCrop(true)
                        .previewImage(true)
                        .isCompress(true)
                        .withAspectRatio(1, 1) // 裁剪比例 如16:9 3:2 3:4 1:1 可以自定义
                        .cropImageWideHigh(200, 200)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            R.id.tv_nickname -> {
                routeHelper.forward(EditNicknameActivity::class.java)
            }
            R.id.tv_mobile_number -> {
                routeHelper.forward(UpdateMobileActivity::class.java)
            }
            R.id.tv_wechat_bind -> {
                // WeChat binding only shows a notice here.
                Alert.open("正在完善")
            }
            R.id.tv_pwd -> {
                routeHelper.forward(UpdatePasswordActivity::class.java)
            }
            R.id.tv_address -> {
                Pdu.cmd.run(context, "openUnit://address")
            }
            R.id.tv_login_out -> {
                HAlertDialog.Builder(context)
                        .setTitle("温馨提示")
                        .setMessage("是否确认退出当前账号？")
                        .setSubmitButton("安全退出") {
                            // On a successful logout the portal unit is opened; the cancel path of
                            // the dialog makes no call.
                            doApi(false, "settings/loginOut", object : ApiResult {
                                override fun onSuccess(data: String?) {
                                    Pdu.cmd.run(context, "openUnit://portal")
                                }
                            })
                        }
                        .build()
                        .show()
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST is the request code passed to forResult when the avatar is tapped, so this handles
        // only that picker's result.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            // The picker was opened in single selection mode, so only the first entry is read.
            var selectList = PictureSelector.obtainMultipleResult(data)
            // 优先使用压缩后的图片
            var path = selectList[0].compressPath
            // If compressPath is null or empty, the uncompressed path of the same entry is used
            // instead.
            if (TextUtils.isEmpty(path)) {
                path = selectList[0].path
            }

            // The chosen image is shown before the upload finishes, so the user sees it at once; a
            // failed upload leaves it shown until the page data is rebuilt.
            ImageLoad.loadCircle(activity, findViewById(R.id.iv_avatar), path)

            // Both callbacks close the loading indicator. An error only shows an alert, while
            // success rebuilds the page from the view model and clears the picker cache.
            CosxmlHelper.newInstance(this).uploadAvatar(File(path), object : ApiErrorResult() {
                override fun onError(error: String?) {
                    Alert.open("修改头像失败")
                    loading.finish()
                }

                override fun onSuccess(result: String?) {
                    constructUnitData()
                    // 清理缓存
                    PictureFileUtils.deleteCacheDirFile(activity, PictureMimeType.ofImage())
                    loading.finish()
                }
            })
        }
    }

}
