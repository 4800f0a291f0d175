/*
 * Shows a web page whose address comes from the "url" field of the unit's JSON parameter, which
 * initData stores in url for initView to read. initView loads that address and shows a loading
 * state until the web view reports a finished page or a finished download. It also copies each
 * page title into the title bar. A share button in the title bar appears only when the URL's query
 * has share=yes, and it opens a share dialog built from the wb_no query value and the current
 * title.
 */
package com.pririlor.zhidian.units.webview.page

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.lxj.xpopup.XPopup
import com.orhanobut.logger.Logger
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.base.URLActionScrollWebView
import com.pririlor.zhidian.units.webview.Webview
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.dialog.ShareDialog
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    override fun unitInstance(): BaseUnit {
        return Webview()
    }

    // Stays "" when the unit has no parameter, because initData returns before overwriting it.
    var url: String? = ""

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {

    }

    override fun initData(bundle: Bundle?) {
        if (TextUtils.isEmpty(baseUnit.param)) return
        url = JsonUtil.getJsonData(JSON.parseObject(baseUnit.param), "url")
        Logger.d("webActivity:$url")
    }

    private lateinit var buttonShare: ImageView

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        if (null != titleBar.rightCustomView) {
            val ivMenuRight1 =
                titleBar.rightCustomView.findViewById<ImageView>(R.id.iv_menu_right_1)
            ivMenuRight1.visibility = View.GONE
            buttonShare =
                titleBar.rightCustomView.findViewById<ImageView>(R.id.iv_menu_right_2)
            buttonShare.setImageBitmap(Theme.instance().icon(R.drawable.ic_menu_share))
        }
        var uri = Uri.parse(url)
        // The wb_no value is handed to the share dialog and is null when the URL lacks it.
        var no = uri.getQueryParameter("wb_no")
        var share = uri.getQueryParameter("share")
        // For example, "...?share=yes" shows the button, while "share=no" or no share parameter
        // hides it, since TextUtils.equals returns false when comparing null with "yes".
        buttonShare.visibility = if (TextUtils.equals(share, "yes")){
            View.VISIBLE
        }else{
            View.GONE
        }
        webView.loadUrl(url)
        // The loading view goes up right after loadUrl, and onPageStarted raises it again on each
        // later navigation inside the page.
        loadService.showCallback(LoadingCallback::class.java)
        // Returning true consumes long presses, so the web view's own long-press handling does not
        // run.
        webView.setOnLongClickListener {
            return@setOnLongClickListener true
        }
        webView.setLoadListener(object : URLActionScrollWebView.LoadListener {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadService.showCallback(LoadingCallback::class.java)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                loadService.showSuccess()
            }

            override fun downFinish() {
                loadService.showSuccess()
            }
        })
        // Reads the title shown when the share button is clicked.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                titleBar.centerTextView.text = title
            }
        }
        buttonShare.setOnClickListener {
            // The title is read from the title bar at click time, so it matches the page currently
            // shown.
            XPopup.Builder(context).asCustom(ShareDialog(activity, no, HUtil.ValueOf(titleBar.centerTextView))).show()
        }
    }

    // The loading and success states from loadService are drawn over the web view.
    override fun loadingTarget(): View? {
        return webView
    }

    override fun reload(options: String?) {
        // Reloads the page currently shown, which can differ from url after in-page navigation.
        webView.reload()
    }

    override fun cmd_share(activity: Activity?, options: String?) {
        super.cmd_share(activity, options)

    }

    override fun bindLayout(): Int {
        return R.layout.activity_web
    }

}
