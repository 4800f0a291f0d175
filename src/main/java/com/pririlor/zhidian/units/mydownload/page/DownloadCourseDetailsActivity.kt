/*
 * Shows the cached videos of one downloaded product, identified by the "no" intent extra, and lets
 * the user play one, delete one or delete all of them. initData reads the extra and creates the
 * adapter and DownloadViewModel, and initView themes the views and wires navigation.
 * onConstructUnitData then loads the view model, looks the product up by no, sums its video sizes
 * into the header and fills the adapter. The item callbacks and the remove-all and go-to-course
 * buttons are attached in onConstructUnitData because they close over that product. A single
 * removal goes through DownloadModule first and the adapter second, and the empty view is
 * re-evaluated after each one.
 */
package com.pririlor.zhidian.units.mydownload.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.net.liantigou.pdu.Pdu

import com.allen.library.SuperButton
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.download.Download
import com.pririlor.zhidian.units.download.model.DownloadModule
import com.pririlor.zhidian.units.download.model.VCacheBean
import com.pririlor.zhidian.units.download.page.DownloadListActivity
import com.pririlor.zhidian.units.mydownload.adapter.DownloadCourseItemAdapter
import com.pririlor.zhidian.units.mydownload.viewmodel.DownloadViewModel
import com.pririlor.zhidian.utils.StringUtils
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.loadsir.EmptyCallback

class DownloadCourseDetailsActivity : BaseActivity() {

    /**
     * Product number from the launching intent's "no" extra; it is null if the extra is absent and
     * is passed unchanged to the lookup and to the remove-all call.
     */
    private var no: String? = null
    private lateinit var adapter: DownloadCourseItemAdapter
    override fun unitInstance(): BaseUnit {
        return Download()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_download_course_details
    }

    override fun initData(savedInstanceState: Bundle?) {
        no = intent.getStringExtra("no")
        adapter = DownloadCourseItemAdapter(context)
        viewModel = DownloadViewModel()
    }

    /**
     * The recycler view is the area the load service replaces with the empty-state callback.
     */
    override fun loadingTarget(): View {
        return findViewById(R.id.recyclerView)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        this.setStatusBar()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Theme colors are read once here; loadTheme below is empty, so nothing else in this class
        // reapplies them.
        findViewById<SuperButton>(R.id.tv_cacheing_number).setShapeSolidColor(Theme.instance().color(R.color.secondary)).setUseShape()
        findViewById<TextView>(R.id.tv_to_course).setTextColor(Theme.instance().color(R.color.primary))
        ThemeShapeUtils.tintImage(findViewById(R.id.iv_arrow_primary),Theme.instance().color(R.color.primary))
        findViewById<SuperButton>(R.id.btn_confirm).setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setShapeSelectorDisableColor(Theme.instance().color(R.color.disable))
            .setUseShape()
        findViewById<ImageView>(R.id.btn_back).setOnClickListener { _ ->
            this@DownloadCourseDetailsActivity.routeHelper.backward()
        }
        findViewById<TextView>(R.id.btn_cacheing).setOnClickListener {
            this@DownloadCourseDetailsActivity.routeHelper.forward(
                DownloadListActivity::class.java)
        }
    }

    /**
     * Assigned in initData; onConstructUnitData needs that to have run first, since reading an
     * uninitialized lateinit property throws.
     */
    private lateinit var viewModel: DownloadViewModel

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        findViewById<TextView>(R.id.tv_title).text = viewModel.detailTitle
        findViewById<TextView>(R.id.btn_cacheing).text = viewModel.detailMenu

        val product = viewModel.getDownloadCourse(no)
        findViewById<TextView>(R.id.tv_name).text = product.name
        var cache:Double = 0.0
        for(video:VCacheBean in product.cacheVideos){
            if(video.size.endsWith("M")){
                try{
                    cache += video.size.replace("M","").toDouble()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        // A zero total, because no size ended in M or none parsed, shows only the video count,
        // with no "0M" suffix.
        if(cache==0.0){
            findViewById<TextView>(R.id.tv_cache_videos).text = "已缓存${product.cacheVideos.size}个视频"
        }else{
            findViewById<TextView>(R.id.tv_cache_videos).text = "已缓存${product.cacheVideos.size}个视频    共${StringUtils.double2String(cache)}M"
        }

        // Clearing before addAll makes a repeated call replace the rows instead of appending
        // duplicates.
        this@DownloadCourseDetailsActivity.adapter.clear()
        this@DownloadCourseDetailsActivity.adapter.addAll(product.cacheVideos)

        if (adapter.count == 0) {
            loadService.showCallback(
                EmptyCallback::class.java
            )
        } else {
            loadService.showSuccess()
        }
        this@DownloadCourseDetailsActivity.adapter.setOnItemOperateListener(object :
            DownloadCourseItemAdapter.OnItemOperateListener {
            override fun onItemClick(position: Int) {
                val video = this@DownloadCourseDetailsActivity.adapter.getItem(position)
                // The study command carries the video's no and type and the product's type, no and
                // item_no; live_status is a fixed value passed through as written.
                val url = "openUnit://study?id=${video.no}&type=${video.type}&productType=${product.type}&productNo=${product.no}&productItemNo=${product.item_no}&live_status=3"
                Pdu.cmd.run(context, url)
            }

            override fun onRemoveClick(position: Int) {
                // The item is fetched and handed to DownloadModule before adapter.remove, because
                // after the row is removed the same position points at a different item.
                DownloadModule.getInstance().remove(this@DownloadCourseDetailsActivity.adapter.getItem(position))
                this@DownloadCourseDetailsActivity.adapter.remove(position)
                if (adapter.count == 0) {
                    loadService.showCallback(
                        EmptyCallback::class.java
                    )
                } else {
                    loadService.showSuccess()
                }
            }
        })
        // Passes the product number to DownloadModule.removeAllCompleteTask2Product and then
        // leaves the screen without refreshing this list.
        findViewById<SuperButton>(R.id.btn_confirm).setOnClickListener {
            DownloadModule.getInstance().removeAllCompleteTask2Product(no)
            routeHelper.backward()
        }
        findViewById<LinearLayout>(R.id.btn_to_course).setOnClickListener {
            routeHelper.forwardCourse(product)
        }
    }

    override fun loadTheme() {
    }

    override fun reload(options: String?) {
    }

    /**
     * DownloadModule unregistration runs before the base class teardown.
     */
    override fun onDestroy() {
        DownloadModule.getInstance().ariaUnRegister()
        super.onDestroy()
    }
}
