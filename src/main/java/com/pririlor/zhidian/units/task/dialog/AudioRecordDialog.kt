/*
 * A bottom popup that records an AAC audio clip and passes the finished file to a registered
 * callback. onCreate shows the idle state and prepares the recorder on one file per dialog
 * instance. The first tap on the record button starts recording and the timer. The next tap
 * dismisses the dialog and delivers the file. The timer listener ends recording automatically at a
 * fixed limit. onDismiss cancels the timer and stops the recorder, so every way of closing the
 * dialog stops recording.
 */
package com.pririlor.zhidian.units.task.dialog

import android.content.Context
import android.media.MediaRecorder
import android.os.Environment
import android.view.View

import com.github.piasy.rxandroidaudio.AudioRecorder
import com.lxj.xpopup.core.BottomPopupView
import com.pririlor.zhidian.R
import com.pririlor.zhidian.utils.theme.Theme
import com.pririlor.zhidian.widget.TimeRunTextView

import kotlinx.android.synthetic.main.dialog_audio_record.view.*

import java.io.File

class AudioRecordDialog(context: Context) : BottomPopupView(context) {

    /**
     * Optional; if none is set, finished recordings are not delivered, because every call goes
     * through a safe call.
     */
    private var callBack: OnCallBack? = null

    /** 是否录音状态 */
    private var recording = false

    private val audioRecorder: AudioRecorder by lazy {
        AudioRecorder.getInstance()
    }

    /**
     * Lazy, so the path is computed once per dialog and prepare, start and callback all use the
     * same file; System.nanoTime gives each instance a new name in the external storage root.
     */
    private val audioFile: File by lazy {
        val path =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + System.nanoTime() + ".aac"
        File(path)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_audio_record
    }


    override fun onCreate() {
        super.onCreate()
        //主題
        iv_record_left.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_left))
        iv_record_right.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_right))


        // Passing false only sets the idle UI and flag; no recording starts before the first tap.
        updateState(false)
        audioRecorder.prepareRecord(
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.OutputFormat.DEFAULT,
            MediaRecorder.AudioEncoder.AAC,
            audioFile
        )
        // Works as a toggle: while recording, a tap ends the clip and delivers it; otherwise
        // updateState() with its default argument flips the flag from false to true and starts
        // recording.
        btn_record_start.setOnClickListener {
            if (recording) {
                dismiss()
                audioRecorder.stopRecord()
                callBack?.onRecordFinish(audioFile)
            } else {
                updateState()
            }
        }

        tv_record_time.setOnTimeRunningListener(object : TimeRunTextView.OnTimeRunningListener {
            override fun onRunning(time: Long) {
                // The limit is 1000 * 60 * 3 = 180000; once the reported time reaches it, the clip
                // is finished as if the user had tapped stop.
                if (time >= 1000 * 60 * 3) {
                    tv_record_time.cancle()
                    audioRecorder.stopRecord()
                    callBack?.onRecordFinish(audioFile)
                    dismiss()
                }

            }

        })


    }

    /**
     * Runs for every dismissal, including those triggered by the button and the timer, so
     * stopRecord also runs here after their own calls.
     */
    override fun onDismiss() {
        tv_record_time.cancle()
        audioRecorder.stopRecord()
        super.onDismiss()
    }

    /**
     * The default argument negates the current flag, so a call without an argument toggles the
     * state; the false branch only changes the views and does not call stopRecord.
     */
    private fun updateState(recording: Boolean = !this.recording) {
        this.recording = recording
        if (this.recording) {
            audioRecorder.startRecord(
                MediaRecorder.AudioSource.DEFAULT,
                MediaRecorder.OutputFormat.DEFAULT,
                MediaRecorder.AudioEncoder.AAC,
                8000,
                8000,
                audioFile
            )
            tv_record_time.startTime()

            linear_record.visibility = View.VISIBLE
            tv_tips.visibility = View.GONE

            btn_record_start.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_pause))
        } else {
            linear_record.visibility = View.GONE
            tv_tips.visibility = View.VISIBLE
            btn_record_start.setImageBitmap(Theme.instance().icon(R.drawable.ic_dialog_audio_start))
        }

    }

    /**
     * Returns the dialog itself so the call can be chained after construction.
     */
    fun setCallBack(callBack: OnCallBack): AudioRecordDialog {
        this.callBack = callBack
        return this
    }

    interface OnCallBack {
        fun onRecordFinish(file: File)
    }

}
