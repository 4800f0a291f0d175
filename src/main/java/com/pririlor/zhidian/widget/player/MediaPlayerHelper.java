/*
 * Owns one MediaPlayer and wires the given controls to it; control actions are ignored until the
 * prepare callback sets the prepared flag. playUrl resets the player and prepares the URL
 * asynchronously. Once it is prepared, the bar range and length label are set, and playback starts
 * unless the listener takes over. A 500 ms main-thread loop then copies the current position into
 * the bar and label until stop removes it.
 */
package com.pririlor.zhidian.widget.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.widget.Alert;
import com.pririlor.zhidian.utils.theme.Theme;

import java.util.Locale;

/**
 * Plays one audio URL with a MediaPlayer and drives its controls: play/pause button, seek bar,
 * position and length texts, and (when given) 15-second back and forward buttons. Once prepared it
 * starts playing, unless a HelperPreparedListener takes over.
 */
public class MediaPlayerHelper {
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SeekBar seekBar;
    private final View playBtn;
    private final TextView progress, max;
    private HelperPreparedListener preparedListener;
    /**
     * Cleared by stop and set only in the prepare callback. It blocks play, seek and skip while
     * the player has no prepared source.
     */
    private boolean prepared;

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            progress.setText(format(mediaPlayer.getCurrentPosition()));
            handler.postDelayed(this, 500);
        }
    };

    public MediaPlayerHelper(SeekBar seekBar, View playBtn, View back15, View forward15, TextView progress, TextView max) {
        this(seekBar, playBtn, progress, max);
        back15.setOnClickListener(v -> seekBy(-15000));
        forward15.setOnClickListener(v -> seekBy(15000));
    }

    public MediaPlayerHelper(SeekBar seekBar, ImageView playBtn, TextView playTime, TextView totalTime) {
        // The cast to View makes this call reach the private constructor instead of this one.
        this(seekBar, (View) playBtn, playTime, totalTime);
    }

    private MediaPlayerHelper(SeekBar seekBar, View playBtn, TextView progress, TextView max) {
        this.seekBar = seekBar;
        this.playBtn = playBtn;
        this.progress = progress;
        this.max = max;
        playBtn.setOnClickListener(v -> {
            if (!prepared) return;
            if (mediaPlayer.isPlaying()) mediaPlayer.pause();
            else mediaPlayer.start();
            showPlaying(mediaPlayer.isPlaying());
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int position, boolean fromUser) {
                if (fromUser && prepared) mediaPlayer.seekTo(position);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            seekBar.setMax(mp.getDuration());
            max.setText(format(mp.getDuration()));
            if (preparedListener != null) preparedListener.onPrepared(mp);
            else mp.start();
            // isPlaying is read after the listener has run, so the button shows whatever state the
            // listener left.
            showPlaying(mp.isPlaying());
            handler.post(update);
        });
        mediaPlayer.setOnCompletionListener(mp -> showPlaying(false));
    }

    public void playUrl(String url) {
        // stop resets the player to its idle state, which setDataSource needs, so playUrl can be
        // called again with a new URL.
        stop();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Alert.open("音频无法播放");
        }
    }

    public void stop() {
        handler.removeCallbacks(update);
        prepared = false;
        mediaPlayer.reset();
        showPlaying(false);
    }

    public void setHelperPreparedListener(HelperPreparedListener listener) {
        preparedListener = listener;
    }

    private void seekBy(int ms) {
        // The target is clamped to 0..duration. With duration 60000 and position 50000, +15000
        // seeks to 60000; at position 5000, -15000 seeks to 0.
        if (prepared) mediaPlayer.seekTo(Math.max(0, Math.min(mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition() + ms)));
    }

    private void showPlaying(boolean playing) {
        playBtn.setSelected(playing);
        // Only an ImageView button gets the themed play or stop icon; other views change only
        // their selected state.
        if (playBtn instanceof ImageView) {
            ((ImageView) playBtn).setImageBitmap(Theme.instance().icon(playing ? R.drawable.ic_task_audio_stop : R.drawable.ic_task_audio_play));
        }
    }

    static String format(long ms) {
        // Seconds are truncated: 125999 ms gives 125 s and "02:05". Past 99 minutes the minutes
        // field just grows wider.
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public interface HelperPreparedListener {
        void onPrepared(MediaPlayer player);
    }
}
