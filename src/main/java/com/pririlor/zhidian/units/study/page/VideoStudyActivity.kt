/*
 * Plays one video lesson. initData parses the unit param into UnitParam. onConstructUnitData and
 * reload both end in loadFormApi, which asks study/baseInfo for the lesson, rebuilds the tabs and
 * restarts the player at the saved second. It also starts a 5 s ticker that writes the current
 * position under the view model's submit path. Only one ticker runs at a time: the old one is
 * cancelled before each new one starts, and again on destroy. Back and volume keys go to the
 * player first.
 */
package com.pririlor.zhidian.units.study.page

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.net.liantigou.pdu.Pdu
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dl7.player.media.IjkPlayerView
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.base.WebFragment
import com.pririlor.zhidian.model.IntroBean
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.units.course.page.CourseLogFragment
import com.pririlor.zhidian.units.download.page.DownloadPrepareActivity
import com.pririlor.zhidian.units.study.Study
import com.pririlor.zhidian.units.study.model.StudyBaseBean
import com.pririlor.zhidian.units.study.model.UnitParam
import com.pririlor.zhidian.units.study.viewmodel.StudyViewModel
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_video_study.*
import rx.Observable
import rx.Subscription

/**
 * Plays a video lesson (study/baseInfo) from its saved position, queueing the position every 5 s
 * (submit_look_time, as the audio page does), with the course's contents
 * (when opened from a product) and the lesson's label pages as tabs. The cache button, shown when
 * the contents hold a downloadable video, opens the caching choice with this lesson checked.
 */
class VideoStudyActivity : BaseActivity() {

    lateinit var viewModel: StudyViewModel
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var unitParam: UnitParam
    private var ticker: Subscription? = null

    override fun unitInstance(): BaseUnit = Study()

    override fun bindLayout(): Int = R.layout.activity_video_study

    /**
     * The loading and timeout states cover the loading_target view, not the player.
     */
    override fun loadingTarget(): View? = findViewById(R.id.loading_target)

    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tv_name.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        tabLayout.tabTextColors = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
            intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666)))
        // Set up for on-demand playback (isLive false) with media quality 1.
        player_view.init().isLive(false).setMediaQuality(1).setThemeColor(Theme.instance().color(R.color.primary))
        player_view.setBackListener(object : IjkPlayerView.BackListener {
            override fun back() {
                routeHelper.backward()
            }
        })
        btn_cache.setImageBitmap(Theme.instance().icon(R.drawable.ic_cache_item_download))
        btn_cache.setOnClickListener {
            // Passes the product no and this lesson's id, which the caching page shows as checked.
            routeHelper.builder().setCls(DownloadPrepareActivity::class.java)
                .addParams("productNo", unitParam.productNo)
                .addParams("checkId", unitParam.id)
                .build().forward()
        }
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        loadFormApi()
    }

    private fun loadFormApi() {
        loadService.showCallback(LoadingCallback::class.java)
        // The request body is {"id": ..., "type": ...}, taken from the unit param.
        val map = hashMapOf("id" to unitParam.id, "type" to unitParam.type)
        doApi("study/baseInfo", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                val bean = JSON.parseObject(Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data"), StudyBaseBean::class.java)
                viewModel.studyBase = bean
                tv_name.text = bean.base.name
                // Clearing the adapter first lets a reload rebuild the tabs without doubling them.
                adapter.clear()
                val product = unitParam.buildProduct()
                // A null product leaves out the contents tab, so only the label pages appear.
                if (product != null) {
                    adapter.add(CourseLogFragment.newInstance(product, unitParam.id, unitParam.type), viewModel.source)
                }
                bean.label?.forEach {
                    // Each label entry is parsed as an IntroBean and shown as a web page tab named
                    // after it.
                    val info = JSON.parseObject(it, IntroBean::class.java)
                    adapter.add(WebFragment.newInstance(info), info.name)
                }
                viewPager.adapter = adapter
                viewPager.setScroll(true)
                // All tab pages stay alive, so switching tabs never rebuilds them.
                viewPager.offscreenPageLimit = adapter.count
                tabLayout.setupWithViewPager(viewPager)
                // Resetting before setting the new source stops a reload from keeping the old
                // video.
                player_view.reset()
                player_view.setTitle(bean.base.name).setVideoSource(null, bean.base.url, null, null, null).start()
                // process is in seconds and seekTo takes milliseconds, so a saved process of 90
                // seeks to 90000.
                player_view.seekTo(bean.base.process * 1000)
                // Cancels the previous ticker, so a reload never leaves two tickers writing at
                // once.
                ticker?.unsubscribe()
                ticker = Observable.interval(5, TimeUnit.SECONDS).subscribe {
                    val times = JSONObject().fluentPut("type", unitParam.type).fluentPut("times", player_view.curPosition / 1000).fluentPut("item_no", unitParam.productNo)
                    // curPosition is in milliseconds, so 125400 is written as times 125. datas is
                    // keyed by the lesson's base id and holds type, times and item_no.
                    Pdu.dp.set(viewModel.curSubmitProgressPath, JSONObject().fluentPut("action", "submit_look_time").fluentPut("datas", JSONObject().fluentPut(bean.base.id, times)))
                }
                loadService.showSuccess()
            }

            override fun onError(error: String?) {
                // A failed request shows the timeout state. reload calls loadFormApi again.
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    fun setVideoCache(cache: Boolean) {
        btn_cache.visibility = if (cache) View.VISIBLE else View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player_view.configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A volume key the player handles is consumed; any other key goes on to the activity.
        return player_view.handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // When the player takes the back press, the page stays open.
        if (player_view.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The ticker stops before the player is destroyed, so no tick reads a released player.
        ticker?.unsubscribe()
        super.onDestroy()
        player_view.onDestroy()
    }

    override fun reload(options: String?) {
        loadFormApi()
    }
}
