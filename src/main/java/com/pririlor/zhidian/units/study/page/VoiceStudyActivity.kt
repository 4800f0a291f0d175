/*
 * Plays one audio study item and keeps track of how far the listener has got. initData parses the
 * unit's param into UnitParam and registers a PhoneReceiver for phone-state and outgoing-call
 * broadcasts. initView themes the tabs, play button and seek bar, and hands those views to a
 * MediaPlayerHelper. onConstructUnitData then calls loadFormApi, which fetches the base info,
 * restores the saved position, fills the tab pager and starts playback. Once the player is
 * prepared, a five-second interval writes the current position back into a JSON record keyed by
 * the item's base id. onDestroy stops that timer, the player and the receiver.
 */
package com.pririlor.zhidian.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import cn.net.liantigou.pdu.Pdu

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.receiver.PhoneReceiver
import com.pririlor.zhidian.units.course.page.CourseLogFragment
import com.pririlor.zhidian.units.study.Study
import com.pririlor.zhidian.units.study.model.StudyBaseBean
import com.pririlor.zhidian.units.study.model.UnitParam
import com.pririlor.zhidian.units.study.viewmodel.StudyViewModel
import com.pririlor.zhidian.utils.ImageLoad
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.model.IntroBean
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.base.WebFragment
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import com.pririlor.zhidian.widget.player.MediaPlayerHelper

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_voice_study.*

import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * Implements PausePhoneListener so the registered PhoneReceiver can report call state back through
 * isCallState.
 */
class VoiceStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {
    lateinit var player: MediaPlayerHelper

    lateinit var unitParam: UnitParam

    /**
     * Stays null until the first successful load, where initProgressTask builds it. It is
     * subscribed to interval() only after the player is prepared.
     */
    var subscriber: Subscriber<Long>? = null

    lateinit var viewModel: StudyViewModel

    override fun loadingTarget(): View? {
        return findViewById<CoordinatorLayout>(R.id.loading_target)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_voice_study
    }

    lateinit var adapter: FragmentTitlePagerAdapter


    override fun unitInstance(): BaseUnit = Study()

    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        // baseUnit.param must be JSON matching UnitParam. Its id and type are sent to the API, and
        // productNo is written into every progress record.
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
        receiver = PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        registerReceiver(receiver, filter)
        receiver!!.setPausePhoneListener(this)

    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tv_name.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // ColorStateList matches states in order. Selected tabs get common333, and the empty state
        // array matches any tab, so every other tab gets common666. Swapping the two entries would
        // make every tab common666.
        val states = arrayOfNulls<IntArray>(2)
        states[0] = intArrayOf(android.R.attr.state_selected)
        states[1] = IntArray(0)
        val colors = intArrayOf(Theme.instance().color(R.color.common333), Theme.instance().color(R.color.common666))
        tabLayout.setTabTextColors(ColorStateList(states, colors))
        btn_start.background = ThemeShapeUtils.getCircle(R.color.common333)
        player = MediaPlayerHelper(seekBar,
            btn_start,
            btn_back_15,
            btn_advance_15,
            tv_seek_progress,
            tv_seek_max)

        // The progress drawable is cast to a layer list in the default SeekBar order: 0 is the
        // track, 1 is the secondary progress and 2 is the played progress. Tinting with SRC
        // replaces each layer's own colour.
        var playerBar =  seekBar.progressDrawable as LayerDrawable
        playerBar.getDrawable(0).setColorFilter(Color.parseColor("#50000000"),PorterDuff.Mode.SRC)
        playerBar.getDrawable(1).setColorFilter(ThemeShapeUtils.getTranColor(R.color.primary,0.25f),PorterDuff.Mode.SRC)
        playerBar.getDrawable(2).setColorFilter(Theme.instance().color(R.color.primary),PorterDuff.Mode.SRC)
        seekBar.thumb.setColorFilter(Theme.instance().color(R.color.primary),PorterDuff.Mode.SRC)
        seekBar.invalidate()
    }


    /**
     * isServer and unitData are not read. The title comes from the view model after load().
     */
    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = viewModel.voice_title
        loadFormApi()
    }

    fun loadFormApi() {
        loadService.showCallback(LoadingCallback::class.java)
        val params = HashMap<String, Any>()
        params["id"] = unitParam.id
        params["type"] = unitParam.type
        doApi("study/baseInfo",
            JSON.toJSONString(params),
            object : ApiErrorResult() {
                override fun onSuccess(result: String?) {
                    // The payload sits under the rt.d.data path of the response and is mapped onto
                    // StudyBaseBean.
                    var json = Pdu.dp.getJsonData(JSON.parseObject(result),"rt.d.data")
                    var dataBean = JSON.parseObject(json, StudyBaseBean::class.java)
                    viewModel.studyBase = dataBean
                    // The stored progress is looked up by the base id, so it is read once the base
                    // info is here.
                    initProgressTask()
                    tv_name.text = dataBean.base.name
                    // Clearing first stops a repeated load from stacking duplicate tabs.
                    adapter.clear()
                    // The course-log tab, titled viewModel.source, is added first and only when
                    // buildProduct returns non-null. One WebFragment tab per label entry follows,
                    // each entry parsed as IntroBean.
                    if(unitParam.buildProduct()!=null){
                        adapter.add(CourseLogFragment.newInstance(unitParam.buildProduct(),unitParam.id,unitParam.type),viewModel.source)
                    }
                    for (item in dataBean.label) {
                        val artItem = JSON.parseObject(item, IntroBean::class.java)
                        adapter.add(WebFragment.newInstance(artItem), artItem.name)
                    }
                    viewPager.adapter = adapter
                    viewPager.setScroll(true)
                    // A limit equal to the tab count keeps every page alive, so switching tabs
                    // does not rebuild the web pages.
                    viewPager.offscreenPageLimit = adapter.count
                    tabLayout.setupWithViewPager(viewPager)
                    player.playUrl(dataBean.base.url)
                    player.setHelperPreparedListener(object : MediaPlayerHelper.HelperPreparedListener {
                        override fun onPrepared(player: MediaPlayer) {
                            player.start()
                            // The interval first emits after 5 s and then every 5 s. Starting it
                            // here means no position is written before the audio starts.
                            interval().subscribe(subscriber)
                            // resume from the last saved position
                            this@VoiceStudyActivity.player.mediaPlayer.seekTo(dataBean.base.process*1000)
                        }



                    })

                   ImageLoad.loadRound(context,iv_cover,dataBean.base.img);
                    // The cover is hidden when the audio url is null or empty.
                    iv_cover.visibility = if(dataBean.base.url.isNullOrEmpty()) View.GONE else View.VISIBLE;
                    loadService.showSuccess()
                }

                override fun onError(error: String?) {
                    loadService.showCallback(TimeoutCallback::class.java)
                }
            })
    }

    var receiver: PhoneReceiver? = null

    override fun reload(options: String?) {
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The timer is stopped before teardown so that no tick reads the player position after
        // player.stop below.
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        super.onDestroy()
        player.stop()
        unregisterReceiver(receiver)
    }

    override fun isCallState(call: Boolean) {
    }

    /**
     * Reads the saved seconds for this base id into studyBase.base.process, so the later seekTo
     * resumes there. For example, {"datas":{"42":{"times":90}}} with base id "42" sets process to
     * 90, and the player then seeks to 90000 ms. Afterwards it builds a fresh subscriber that is
     * not yet subscribed.
     */
    private fun initProgressTask() {
        // Cancelling the old subscriber before replacing it keeps a second load from leaving two
        // timers writing the same record.
        subscriber?.also { it.unsubscribe() }
        var json = Pdu.dp.get(viewModel.curSubmitProgressPath)
        // An empty string means nothing has been saved yet, so process keeps the value from the
        // API.
        if (!TextUtils.isEmpty(json)) {
            val jsonObject = JsonUtil.toJSONObject(json)
            val datas = jsonObject.getJSONObject("datas")
            // A missing entry for this id returns null, and process is then left unchanged.
            val dataJson = datas.getJSONObject(viewModel.studyBase.base.id)
            if (dataJson != null) {
                viewModel.studyBase.base.process = dataJson.getIntValue("times")
            }
        }



        subscriber = object : Subscriber<Long>() {
            override fun onNext(t: Long?) {
                val json = Pdu.dp.get(viewModel.curSubmitProgressPath)
                // With no stored record, a new one is built with action submit_look_time and a
                // datas map holding only this item.
                if (TextUtils.isEmpty(json)) {
                    var dataJson = HashMap<String, Any>()
                    dataJson["action"] = "submit_look_time"
                    val timeNode = HashMap<String, Any>()
                    val timeJson = HashMap<String, Any>()
                    timeJson["type"] = "voice"
                    // Integer division truncates to whole seconds, so 65432 ms is stored as 65.
                    timeJson["times"] = player.mediaPlayer.currentPosition / 1000
                    timeJson["item_no"] = unitParam.productNo //item_no
                    timeNode[viewModel.studyBase.base.id] = JSONObject(timeJson)
                    dataJson["datas"] = JSONObject(timeNode)
                    Pdu.dp.set(viewModel.curSubmitProgressPath, JSONObject(dataJson))
                } else {
                    // Otherwise only this item's entry under datas is replaced. Entries for other
                    // base ids in the same record are kept.
                    val jsonObject = JsonUtil.toJSONObject(json)
                    val datas = jsonObject.getJSONObject("datas")
                    val node = HashMap<String, Any>()
                    node["type"] = "voice"
                    node["item_no"] = unitParam.productNo //item_no
                    node["times"] = player.mediaPlayer.currentPosition / 1000
                    datas.put(viewModel.studyBase.base.id, JSONObject(node))
                    Pdu.dp.set(viewModel.curSubmitProgressPath, jsonObject)
                }
            }

            override fun onError(e: Throwable) {

            }

            override fun onCompleted() {
            }
        }
    }

    /**
     * observeOn(Schedulers.io()) runs onNext on an IO thread, so the position read and the record
     * write happen off the main thread.
     */
    internal fun interval(): rx.Observable<Long> {
        return rx.Observable.interval(5, TimeUnit.SECONDS)
            .observeOn(Schedulers.io())
    }
}
