/*
 * Lets the user submit a clock-in for a task made of text plus one kind of attachment: photos, a
 * single video, or a recorded voice clip. Tapping a type in the horizontal list opens a gallery
 * picker or the record dialog. onActivityResult or the record callback then uploads the files
 * through CosxmlHelper and keeps the returned URLs: photo URLs in imageGridAdapter, the video and
 * voice URLs as String tags on relative_video and frame_audio. Each successful upload clears the
 * other two kinds. The submit button posts id, time, text and whatever attachment is present to
 * "task/save", and on success returns RESULT_OK. Voice playback goes through StarrySky under the
 * song id "1".
 */
package com.pririlor.zhidian.units.task.page

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.lzx.starrysky.OnPlayerEventListener
import com.lzx.starrysky.SongInfo
import com.lzx.starrysky.StarrySky
import com.lzx.starrysky.manager.PlaybackStage
import com.dl7.player.VideoPlayer
import com.alibaba.fastjson.JSON
import com.pririlor.zhidian.R
import com.pririlor.zhidian.base.BaseActivity
import com.pririlor.zhidian.pdu.base.ApiResult
import com.pririlor.zhidian.pdu.base.BaseUnit
import com.pririlor.zhidian.pdu.widget.Alert
import com.pririlor.zhidian.units.task.Task
import com.pririlor.zhidian.units.task.adapter.ClockinTypeAdapter
import com.pririlor.zhidian.units.task.adapter.ImageGridAdapter
import com.pririlor.zhidian.units.task.dialog.AudioRecordDialog
import com.pririlor.zhidian.units.task.viewmodel.TaskClockViewModel
import com.pririlor.zhidian.utils.CosxmlHelper
import com.pririlor.zhidian.utils.GlideEngine
import com.pririlor.zhidian.utils.HUtil
import com.pririlor.zhidian.utils.ImageLoad
import com.pririlor.zhidian.utils.StringUtils
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.utils.theme.ThemeShapeUtils
import com.pririlor.zhidian.widget.PhotoBrowse
import com.pririlor.zhidian.widget.player.AudioPlayerHelper
import com.pririlor.zhidian.widget.player.MediaPlayerHelper

import java.io.File

import kotlinx.android.synthetic.main.activity_clock_in.*

import pub.devrel.easypermissions.EasyPermissions

class ClockInActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Built directly and loaded in onConstructUnitData.
     */
    private val viewModel: TaskClockViewModel by lazy { TaskClockViewModel() }
    private val titleText: String? by lazy { intent.getStringExtra("title") }
    /**
     * Read lazily from the "id" intent extra on first access, which happens when the submit map is
     * built.
     */
    val id: String by lazy { intent.getStringExtra("id") }
    /**
     * Formats the "time" long extra with the pattern yyyy-MM-dd through
     * StringUtils.conversionTime. A missing extra is passed as 0.
     */
    val time: String by lazy {
        StringUtils.conversionTime(
            intent.getLongExtra("time", 0), "yyyy-MM-dd"
        )
    }
    /**
     * Lazy because gridView only exists once the layout is set. getSurplus() on this adapter caps
     * how many photos the picker may return.
     */
    val imageGridAdapter: ImageGridAdapter by lazy {
        ImageGridAdapter(context, gridView, 6)
    }
    /**
     * Assigned in initData and then read by initView and onConstructUnitData, so initData has to
     * run before either of them.
     */
    private lateinit var clockTypeAdapter: ClockinTypeAdapter

    override fun reload(options: String?) {}
    override fun unitInstance(): BaseUnit {
        return Task()
    }

    override fun initData(extras: Bundle?) {
        clockTypeAdapter = ClockinTypeAdapter(context)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_clock_in
    }

    /**
     * Recolors the three layers of the seek bar's progress LayerDrawable. Layer 0 gets translucent
     * black, layer 1 gets primary at 0.25 via getTranColor, and layer 2 gets full primary.
     * PorterDuff SRC replaces each layer's colors instead of blending with them.
     */
    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        val playBackGroundProgress =
            seekBar_audio.progressDrawable as LayerDrawable
        playBackGroundProgress.getDrawable(0)
            .setColorFilter(Color.parseColor("#50000000"), PorterDuff.Mode.SRC)
        playBackGroundProgress.getDrawable(1)
            .setColorFilter(
                ThemeShapeUtils.getTranColor(
                    R.color.primary, 0.25f
                ), PorterDuff.Mode.SRC
            )
        playBackGroundProgress.getDrawable(2)
            .setColorFilter(
                Theme.instance().color(R.color.primary), PorterDuff.Mode.SRC
            )
        seekBar_audio.thumb.setColorFilter(
            Theme.instance().color(R.color.common333),
            PorterDuff.Mode.SRC
        )
        // Redraws the bar so the new filters show at once.
        seekBar_audio.invalidate()

        btn_clock_in.setShapeSelectorNormalColor(Theme.instance().color(R.color.primary))
            .setShapeSelectorPressedColor(Theme.instance().color(R.color.primaryDark))
            .setShapeUseSelector(true).setUseShape()

        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = clockTypeAdapter

        gridView.adapter = imageGridAdapter

        // Empty-string tags mean "no video" and "no voice". Submit casts both tags to String and
        // checks isNotEmpty, so they must never be null.
        relative_video.tag = ""
        frame_audio.tag = ""
    }

    override fun onConstructUnitData(isServer: Boolean, unitData: String?) {
        viewModel.load()
        titleBar.centerTextView.text = titleText
        // The grid, video and remove-button listeners below are attached inside this item click.
        // They exist only after the first type tap and are reattached on every tap.
        clockTypeAdapter.setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (clockTypeAdapter.getItem(position).key) {
                    "photo" -> {
                        // Emptying the grid first means getSurplus() reports the full capacity for
                        // a fresh photo pick. The result comes back under request code 1.
                        imageGridAdapter.clear()
                        // Multi-select image picker with GIFs excluded and compression on. Returns
                        // via request code 1.
                        PictureSelector.create(this@ClockInActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(imageGridAdapter.getSurplus())
                            .isGif(false).isCompress(true)
                            .forResult(1)
                    }
                    "video" -> {
                        //视频
                        PictureSelector.create(this@ClockInActivity)
                            .openGallery(PictureMimeType.ofVideo())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .isSingleDirectReturn(true)
                            .videoMaxSecond(180).isCompress(true)
                            .forResult(2)
                    }
                    "audio" -> {
                        //音频
                        val perms = Manifest.permission.RECORD_AUDIO
                        // The voice option needs RECORD_AUDIO. If it is already granted, the
                        // dialog opens now. Otherwise EasyPermissions asks with permission request
                        // code 1 and onPermissionsGranted opens the dialog later.
                        if (EasyPermissions.hasPermissions(this@ClockInActivity, perms)) {
                            openRecordAudioDialog()
                        } else {
                            EasyPermissions.requestPermissions(
                                this@ClockInActivity,
                                "语音打卡需要获取录音权限，请允许程序获得相应权限",
                                1,
                                perms
                            )
                        }
                    }
                }

                imageGridAdapter.setOnHandleListener(object : ImageGridAdapter.OnHandleListener {
                    // Shows the grid's images full size, starting at the tapped position and using
                    // itemImage_image as the image view of each cell.
                    override fun onClick(position: Int) {
                        //查看大图
                        PhotoBrowse.getInstance(
                            activity,
                            gridView, R.id.itemImage_image, position, imageGridAdapter.allData
                        ).show()
                    }

                    // Removes only the grid entry. No uploaded file is touched here.
                    override fun onRemove(position: Int) {
                        imageGridAdapter.remove(position)
                    }

                    // Unlike the "photo" type, this does not clear the grid. The picker limit is
                    // therefore only the remaining free slots, and the results are appended.
                    override fun onAdd() {
                        //添加
                        PictureSelector.create(this@ClockInActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(imageGridAdapter.getSurplus())
                            .isGif(false).isCompress(true)
                            .forResult(1)
                    }
                })
                relative_video.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Plays the uploaded video URL kept in the tag. Before any video upload
                        // the tag is the empty string.
                        VideoPlayer.play(context, "", relative_video.tag as String)
                    }
                })
                btn_video_remove.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        clearVideo()
                    }
                })
                btn_audio_remove.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        clearAudio()
                    }
                })
            }
        })
        // Builds the request body. id, time and content are always sent, while img, video and
        // voice are added only when present. For example, text plus an uploaded voice clip gives
        // the keys id, time, content and voice.
        btn_clock_in.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val map: MutableMap<String, Any> = mutableMapOf()
                map["id"] = id
                map["time"] = time
                map["content"] = HUtil.ValueOf(edit_content)
                // The img value is the adapter's list of uploaded image URLs, serialized as a JSON
                // array by fastjson.
                if (!imageGridAdapter.allData.isNullOrEmpty()) {
                    map["img"] = imageGridAdapter.allData
                }
                if ((relative_video.tag as String).isNotEmpty()) {
                    map["video"] = relative_video.tag
                }
                if ((frame_audio.tag as String).isNotEmpty()) {
                    map["voice"] = frame_audio.tag
                }
                // Only success is handled here. The caller receives RESULT_OK and this screen
                // closes.
                doApi("task/save", JSON.toJSONString(map), object : ApiResult {
                    override fun onSuccess(result: String?) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
            }
        })


    }


    /**
     * Anything other than RESULT_OK is ignored, so a cancelled photo pick still leaves the grid
     * emptied by the "photo" branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                //图片
                1 -> {

                    var files = mutableListOf<File>()
                    for (localMedia in PictureSelector.obtainMultipleResult(data)) {
                        // Uploads the compressed file when the picker produced one, otherwise the
                        // original at realPath.
                        if (localMedia.compressPath.isNullOrEmpty()) {
                            files.add(File(localMedia.realPath))
                        } else {
                            files.add(File(localMedia.compressPath))
                        }
                    }
                    // Uploads all picked images in one call. onSuccess gets their URLs in a list.
                    CosxmlHelper.newInstance(this@ClockInActivity)
                        .upload(files, object : CosxmlHelper.OnCallBack {
                            override fun onSuccess(fileUrls: MutableList<String>?) {
                                // Appends the URLs to the grid and shows it. Clearing video and
                                // audio keeps photos as the only attachment.
                                imageGridAdapter.addAllToString(fileUrls)
                                gridView.visibility = View.VISIBLE
                                clearVideo()
                                clearAudio()
                            }

                            // On a failed upload only an alert is shown, and the existing
                            // attachments stay as they were.
                            override fun onError(error: java.lang.Exception?) {
                                Alert.open("图片上传失败")
                            }

                        })
                }
                // Video result from the single-select picker, which returns at most one item.
                2 -> {
                    var files = mutableListOf<File>()
                    for (localMedia in PictureSelector.obtainMultipleResult(data)) {
                        if (localMedia.compressPath.isNullOrEmpty()) {
                            files.add(File(localMedia.realPath))
                        } else {
                            files.add(File(localMedia.compressPath))
                        }
                    }
                    // Shows the cover from the local file straight away, before the upload
                    // finishes. The list has exactly one entry because the picker runs in single
                    // mode.
                    ImageLoad.load(context,iv_video_cover,files[0])
                    CosxmlHelper.newInstance(this@ClockInActivity)
                        .upload(files, object : CosxmlHelper.OnCallBack {
                            override fun onSuccess(fileUrls: MutableList<String>?) {
                                relative_video.visibility = View.VISIBLE
                                // Stores the uploaded video's URL in the tag, where both playback
                                // and submit read it.
                                relative_video.tag = fileUrls!![0]
                                clearImage()
                                clearAudio()
                            }

                            override fun onError(error: java.lang.Exception?) {
                                Alert.open("视频上传失败")
                            }

                        })
                }

            }
        }

    }

    /**
     * Hides the grid and empties its data, so submit leaves out img.
     */
    fun clearImage() {
        gridView.visibility = View.GONE
        imageGridAdapter.clear()
    }

    /**
     * Resetting the tag to "" makes submit skip the video key.
     */
    fun clearVideo() {
        relative_video.visibility = View.GONE
        relative_video.tag = ""
    }

    fun clearAudio() {
        frame_audio.visibility = View.GONE
        frame_audio.tag = ""
        // Stops playback and removes song "1", the same id given to the voice clip in
        // openRecordAudioDialog, so a removed clip cannot keep playing.
        StarrySky.with().stopMusic()
        StarrySky.with().removeSongInfo("1")
    }


    /**
     * Lazily wires a MediaPlayerHelper to the audio seek bar, play button and both time labels,
     * looked up by id.
     */
    private val player: MediaPlayerHelper by lazy {
        MediaPlayerHelper(
            findViewById(R.id.seekBar_audio), findViewById(R.id.btn_audio_play),
            findViewById(R.id.tv_audio_play_time), findViewById(R.id.tv_audio_total_time)
        )
    }
    /**
     * Drives the seek bar and time labels for the uploaded voice clip.
     */
    val audioPlayerHelper: AudioPlayerHelper by lazy { AudioPlayerHelper() }
    override fun onDestroy() {
        // Stops the periodic progress update before the activity and its views go away.
        audioPlayerHelper.getTimerTask().removeUpdateProgressTask();
        super.onDestroy()
    }

    /**
     * Denial does nothing, and the voice option simply stays unavailable.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * RECORD_AUDIO is the only permission this screen requests, so a grant always means the record
     * dialog can open.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openRecordAudioDialog()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Shows the recording popup. A finished recording is uploaded, bound to the player, and made
     * the only attachment.
     */
    fun openRecordAudioDialog() {
        XPopup.Builder(context).asCustom(
            AudioRecordDialog(context)
                .setCallBack(object : AudioRecordDialog.OnCallBack {
                    override fun onRecordFinish(file: File) {
                        CosxmlHelper.newInstance(this@ClockInActivity).upload(
                            mutableListOf(file),
                            object : CosxmlHelper.OnCallBack {
                                override fun onSuccess(fileUrls: MutableList<String>?) {
                                    frame_audio.visibility = View.VISIBLE
                                    // Stores the voice URL in the tag, from which submit sends it
                                    // as "voice".
                                    frame_audio.tag = fileUrls!![0]
                                    val songInfo = SongInfo()
                                    // The fixed id "1" is what clearAudio later removes from
                                    // StarrySky.
                                    songInfo.setSongId("1")
                                    songInfo.songUrl =
                                        fileUrls[0]//播放的url
                                    audioPlayerHelper
                                        .bindSeekBar(seekBar_audio)
                                        .bindProcessView(tv_audio_play_time)
                                        .bindMaxView(tv_audio_total_time)
                                        .bindAudio(songInfo)
                                    // Fills in the total-time label from the uploaded URL.
                                    AudioPlayerHelper.setAudioDuration(
                                        fileUrls[0],
                                        tv_audio_total_time
                                    )
                                    // Registered under the tag "clockIn". The play button icon
                                    // follows the playback stage reported here.
                                    StarrySky.with().addPlayerEventListener(
                                        object : OnPlayerEventListener {
                                            override fun onPlaybackStageChange(stage: PlaybackStage) {
                                                when (stage.stage) {
                                                    // In the IDEA stage the icon goes back to play, the
                                                    // helper's progress UI is reset, and playback is
                                                    // paused.
                                                    PlaybackStage.IDEA -> {
                                                        btn_audio_play.setImageBitmap(
                                                            Theme.instance()
                                                                .icon(R.drawable.ic_task_audio_play)
                                                        )
                                                        audioPlayerHelper.resetUi()
                                                        StarrySky.with().pauseMusic()
                                                    }
                                                    PlaybackStage.PLAYING -> {
                                                        btn_audio_play.setImageBitmap(
                                                            Theme.instance()
                                                                .icon(R.drawable.ic_task_audio_stop)
                                                        )
                                                    }
                                                    PlaybackStage.PAUSE -> {
                                                        btn_audio_play.setImageBitmap(
                                                            Theme.instance()
                                                                .icon(R.drawable.ic_task_audio_play)
                                                        )
                                                    }
                                                    PlaybackStage.ERROR -> {
                                                        btn_audio_play.setImageBitmap(
                                                            Theme.instance()
                                                                .icon(R.drawable.ic_task_audio_play)
                                                        )
                                                    }
                                                }
                                            }
                                        }, "clockIn"
                                    )
                                    // One button toggles playback. Paused resumes, playing pauses,
                                    // and IDEA restarts the clip from position 0.
                                    btn_audio_play.setOnClickListener(object :
                                        View.OnClickListener {
                                        override fun onClick(p0: View?) {
                                            if (StarrySky.with().isPaused()) {
                                                StarrySky.with().restoreMusic();
                                            } else if (StarrySky.with().isPlaying()) {
                                                StarrySky.with().pauseMusic();
                                            } else if (StarrySky.with().isIdea()) {
                                                StarrySky.with().seekTo(0);
                                            }
                                        }
                                    })
                                    // Clears photos and video so the voice clip is the only
                                    // attachment sent.
                                    clearImage()
                                    clearVideo()
                                }

                                override fun onError(error: java.lang.Exception?) {
                                    // On a failed voice upload only an alert is shown, and the
                                    // previous attachments are kept.
                                    Alert.open("语音上传失败")
                                }

                            })
                    }

                })
        ).show()
    }


}
