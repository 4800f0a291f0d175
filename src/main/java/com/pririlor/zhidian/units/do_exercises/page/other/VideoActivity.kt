/*
 * Plays a stem's or analysis's media in a VideoView with the system MediaController. start builds
 * the intent from a title, a url that may be null and the isAudio flag. initView shows the audio
 * label only for audio. onConstructUnitData checks the url before playing, and onDestroy stops
 * playback.
 */
package com.pririlor.zhidian.units.do_exercises.page.other

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController

import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.do_exercises.Do_exercises
import com.pririlor.zhidian.utils.RouteHelper

import kotlinx.android.synthetic.main.activity_video.*

/**
 * Plays the video or audio of a stem or an analysis.
 */
class VideoActivity : BaseActivity() {

    companion object {
        /**
         * url is nullable here; the page itself alerts and leaves when it is null or empty.
         */
        fun start(routeHelper: RouteHelper, title: String, url: String?, isAudio: Boolean) {
            routeHelper.builder().setCls(VideoActivity::class.java)
                .addParams("title", title)
                .addParams("url", url)
                .addParams("isAudio", isAudio)
                .build().forward()
        }
    }

    private var url: String? = null

    override fun unitInstance(): BaseUnit = Do_exercises()

    override fun bindLayout(): Int = R.layout.activity_video

    override fun initData(extras: Bundle?) {
        url = intent.getStringExtra("url")
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        titleBar.centerTextView.text = intent.getStringExtra("title")
        // isAudio defaults to false when the extra is absent, which hides the label.
        tv_audio.visibility = if (intent.getBooleanExtra("isAudio", false)) View.VISIBLE else View.GONE
        video_view.setMediaController(MediaController(this))
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        if (url.isNullOrEmpty()) {
            // Returning here keeps Uri.parse and the player from getting a null or empty address
            // after the page has been left.
            Alert.open("暂无播放地址")
            routeHelper.backward()
            return
        }
        video_view.setVideoURI(Uri.parse(url))
        video_view.start()
    }

    override fun onDestroy() {
        // Playback is stopped before super.onDestroy, while the view is still attached.
        video_view.stopPlayback()
        super.onDestroy()
    }

    override fun reload(options: String?) {
    }
}
