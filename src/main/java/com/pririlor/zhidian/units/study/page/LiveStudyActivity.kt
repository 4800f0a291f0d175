/*
 * Shows a live lesson: a full-screen video player above a tabbed pager whose tabs come from the
 * "study/baseInfo" API response. initData and initView set things up, then onConstructUnitData
 * loads the view model and fetches the base info. The success callback fills the pager with
 * chat-room or web tabs, starts the player and seeks it to the stored position. A phone-state
 * receiver registered in initData pauses and resumes the player around calls, and onDestroy
 * unregisters it. Key, back and configuration events reach the player before the activity handles
 * them.
 */
package com.pririlor.zhidian.units.study.page

import android.content.IntentFilter
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.dl7.player.media.IjkPlayerView
import com.dl7.player.notchtools.NotchTools
import cn.net.liantigou.pdu.Pdu
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.base.WebFragment
import com.pririlor.zhidian.model.IntroBean
import com.pririlor.zhidian.pdu.base.ApiErrorResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.receiver.PhoneReceiver
import com.pririlor.zhidian.units.study.Study
import com.pririlor.zhidian.units.study.helper.TIMHelper
import com.pririlor.zhidian.units.study.model.StudyBaseBean
import com.pririlor.zhidian.units.study.model.UnitParam
import com.pririlor.zhidian.units.study.viewmodel.StudyViewModel
import com.pririlor.zhidian.utils.JsonUtil
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter
import com.pririlor.zhidian.widget.loadsir.LoadingCallback
import com.pririlor.zhidian.widget.loadsir.TimeoutCallback
import kotlinx.android.synthetic.main.activity_live_study.*

import rx.Subscriber

class LiveStudyActivity : BaseActivity(), PhoneReceiver.PausePhoneListener {

    private var subscriber: Subscriber<Long>? = null
    lateinit var viewModel: StudyViewModel
    var receiver: PhoneReceiver? = null
    lateinit var adapter: FragmentTitlePagerAdapter
    lateinit var unitParam: UnitParam

    override fun unitInstance(): BaseUnit {
        return Study()
    }

    override fun bindLayout(): Int {
        // Full-screen mode is applied here, before the layout id is handed back for inflation.
        NotchTools.getFullScreenTools().fullScreenDontUseStatus(this)
        return R.layout.activity_live_study
    }

    override fun loadingTarget(): View? {
        return findViewById<LinearLayout>(R.id.loading_target)
    }

    override fun initData(bundle: Bundle?) {
        viewModel = StudyViewModel()
        adapter = FragmentTitlePagerAdapter(context, supportFragmentManager)
        // The id and type parsed here are sent by loadFormApi, so initData must run before
        // onConstructUnitData.
        unitParam = JSON.parseObject(baseUnit.param, UnitParam::class.java)
        receiver = PhoneReceiver()
        val filter = IntentFilter()
        filter.addAction("android.intent.action.PHONE_STATE")
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL")
        // This registration is paired with the unregisterReceiver call in onDestroy, and the
        // listener set on the next line routes call changes to isCallState.
        registerReceiver(receiver, filter)
        receiver!!.setPausePhoneListener(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        tv_name.setTextColor(Theme.instance().color(R.color.common333))
        tabLayout.setSelectedTabIndicatorColor(Theme.instance().color(R.color.primary))
        // The selected state comes first because the empty state array matches every state, so any
        // entry after it would never be used.
        var states = arrayOf<IntArray>(
            intArrayOf(android.R.attr.state_selected), intArrayOf()
        )
        val colors = intArrayOf(
            Theme.instance().color(R.color.white), ThemeShapeUtils.getTranColor(R.color.white, 0.8f)
        )
        tabLayout.tabTextColors = ColorStateList(states, colors)

        player_view
            .init()
            .isLive(true)
            .setMediaQuality(1)
            .setThemeColor(Theme.instance().color(R.color.primary))
        player_view.setBackListener(object : IjkPlayerView.BackListener {
            override fun back() {
                routeHelper.backward()
            }
        })
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        loadFormApi()
    }

    fun loadFormApi() {
        // The loading view stays up until the callback swaps it for the content on success or the
        // timeout view on error.
        loadService.showCallback(LoadingCallback::class.java)
        val map = hashMapOf<String, String>()
        map["id"] = unitParam.id
        map["type"] = unitParam.type
        doApi("study/baseInfo", JSON.toJSONString(map), object : ApiErrorResult() {
            override fun onSuccess(result: String?) {
                Log.e("ok", " baseInfo result= $result")
                // The study data sits under the path "rt.d.data" of the response and is mapped
                // onto StudyBaseBean.
                val bean = JSON.parseObject(
                    Pdu.dp.getJsonData(JSON.parseObject(result), "rt.d.data"),
                    StudyBaseBean::class.java
                )
                viewModel.studyBase = bean
                tv_name.text = bean.base.name
                // Clearing first means a repeated load replaces the tabs instead of appending to
                // them.
                adapter.clear()
                bean.label.forEach {
                    // A label that JsonUtil cannot turn into a JSON object is skipped, so it gets
                    // no tab.
                    val obj = JsonUtil.toJSONObject(it) ?: return@forEach
                    if (TextUtils.equals(obj.getString("type"), "chatroom")) {
                        val chatRoom = JSON.parseObject(it, StudyBaseBean.ChatRoom::class.java)
                        // The count taken before adding equals the new tab's index. For example,
                        // after two web tabs the count is 2, so the member-count listener rewrites
                        // tab 2.
                        val chatTab = adapter.count
                        adapter.add(LiveChatRoomFragment.newInstance(chatRoom.data), chatRoom.name)
                        TIMHelper.init(context, chatRoom.data)
                        TIMHelper.getInstance().refreshGroupNumber()
                        TIMHelper.getInstance().setOnGroupMemberChangedListener(object : TIMHelper.OnGroupMemberChangedListener {
                            override fun onChanged(number: Long) {
                                // Rewrites the chat room's own tab, e.g. "Chat (12)".
                                tabLayout.getTabAt(chatTab)!!.text = chatRoom.name + " (" + number + ")"
                            }
                        })
                    } else {
                        val info = JSON.parseObject(it, IntroBean::class.java)
                        adapter.add(WebFragment.newInstance(info), info.name)
                    }
                }
                viewPager.adapter = adapter
                viewPager.setScroll(true)
                // Setting the limit to the page count keeps every tab's fragment alive while the
                // user swipes.
                viewPager.offscreenPageLimit = adapter.count
                tabLayout.setupWithViewPager(viewPager)
                // The player is reset before the new source, title and start are applied.
                player_view.reset()
                player_view.setTitle(bean.base.name).setVideoSource(null, bean.base.url, bean.base.sd_url, null, null)
                    .start()
                // The stored progress value is multiplied by 1000 before seeking, so 90 becomes
                // 90000.
                player_view.seekTo(bean.base.process * 1000)
                loadService.showSuccess()
            }

            override fun onError(error: String?) {
                // Any API error leaves the timeout view on screen instead of the content.
                loadService.showCallback(TimeoutCallback::class.java)
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        player_view.configurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The activity's own key handling runs only when the player does not consume the key.
        return player_view.handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        // When the player handles the back press, the activity neither finishes nor navigates.
        if (player_view.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        subscriber?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
        super.onDestroy()
        player_view.onDestroy()
        // This undoes the registerReceiver call made in initData.
        unregisterReceiver(receiver)
    }

    /**
     * A true value, meaning a call is active, pauses playback, and false starts it again.
     */
    override fun isCallState(call: Boolean) {
        if (call) {
            player_view.onPause()
        } else {
            player_view.start()
        }
    }

    override fun reload(options: String?) {

    }

}
