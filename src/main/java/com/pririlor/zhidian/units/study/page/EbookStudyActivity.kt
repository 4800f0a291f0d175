/*
 * Downloads a PDF from the "path" extra into the app cache directory and pages through it in a
 * PDFViewPager. It also shows the "name" extra as the title. The download starts in initView and
 * can be started again in onConstructUnitData. This activity is the DownloadFile listener, so its
 * callbacks update the load-state screen: loading during progress, timeout on failure and success
 * once the file is saved. On success an adapter is attached to the viewer, and onDestroy closes
 * that adapter if one was attached.
 */
package com.pririlor.zhidian.units.study.page

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.study.Study
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import es.voghdev.pdfviewpager.library.PDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl
import es.voghdev.pdfviewpager.library.util.FileUtil

import java.io.File

class EbookStudyActivity : BaseActivity(), DownloadFile.Listener {
    /**
     * Created in initView, and reused by onConstructUnitData to start the same download again.
     */
    var downloadFile: DownloadFile? = null

    /**
     * Filled from the "path" extra in initData. It supplies both the remote URL and the cache file
     * name.
     */
    var pdfUrl: String = ""

    override fun unitInstance(): BaseUnit {
        return Study()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The non-null assertion throws if the activity was started without a "path" extra.
        pdfUrl = intent.getStringExtra("path")!!
    }

    override fun loadingTarget(): View {
        return findViewById<LinearLayout>(R.id.loading_target)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        findViewById<CommonTitleBar>(R.id.titleBar).centerTextView.text = intent.getStringExtra("name")

        //下载PDF
        downloadFile = DownloadFileUrlConnectionImpl(context, Handler(), this)
        // The target is cacheDir plus the file name taken from the URL, so every download of the
        // same URL writes to the same cache file.
        downloadFile?.download(pdfUrl, File(context.cacheDir, FileUtil.extractFileNameFromURL(pdfUrl)).absolutePath)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_ebook_study
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        // Repeats the download with the same URL and destination as initView.
        downloadFile?.download(pdfUrl, File(context.cacheDir, FileUtil.extractFileNameFromURL(pdfUrl)).absolutePath)
    }

    /**
     * path is the local file written by the download, and PDFPagerAdapter reads pages from it.
     */
    override fun onSuccess(url: String?, path: String?) {
        if (loadService != null) {
            loadService.showSuccess()
        }
        val adapter = PDFPagerAdapter(this, path)
        findViewById<PDFViewPager>(R.id.pdfViewPager).adapter = adapter

    }

    override fun onFailure(e: Exception?) {
        if (loadService != null) {
            loadService.showCallback(TimeoutCallback::class.java)
        }
    }

    /**
     * Runs for each progress report, so the loading screen is shown again on every update.
     */
    override fun onProgressUpdate(progress: Int, total: Int) {
        if (loadService != null) {
            loadService.showCallback(LoadingCallback::class.java)
        }
    }

    override fun onDestroy() {
        // An adapter exists only after onSuccess has set one, and that adapter is always a
        // PDFPagerAdapter, so the cast below holds.
        if (findViewById<PDFViewPager>(R.id.pdfViewPager)?.adapter != null){
            (findViewById<PDFViewPager>(R.id.pdfViewPager)?.adapter as PDFPagerAdapter).close()
        }
        super.onDestroy()
    }

    /**
     * Deliberately empty, so a reload request has no effect on this screen.
     */
    override fun reload(options: String?) {}

}
