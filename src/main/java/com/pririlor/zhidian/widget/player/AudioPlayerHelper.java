/*
 * Ties a song played by StarrySky to a SeekBar and two time labels; the bind calls chain, and each
 * view is null-checked before use. The shown position is counted rather than read from the player:
 * ProgressTask adds one second per main-thread tick while StarrySky reports playing. The length
 * comes from a throwaway MediaPlayer that prepares the URL, reports the duration and is released.
 */
package com.pririlor.zhidian.widget.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;

/**
 * Shows a StarrySky song on a seek bar and position/length texts. bindAudio loads the song paused;
 * while StarrySky plays, the position advances once a second up to the song's length, which is
 * read from the file's URL.
 */
public class AudioPlayerHelper {
    private final ProgressTask timerTask = new ProgressTask();
    private SeekBar seekBar;
    private TextView processView, maxView;
    /**
     * Both values are in milliseconds; duration is 0 until readDuration's callback fills it.
     */
    private int position, duration;

    public AudioPlayerHelper bindSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The setProgress calls in showProgress also land here, so ignoring non-user
                // changes avoids a seek on every tick.
                if (!fromUser) return;
                position = progress;
                StarrySky.with().seekTo(progress);
                showProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return this;
    }

    public AudioPlayerHelper bindProcessView(TextView processView) {
        this.processView = processView;
        return this;
    }

    public AudioPlayerHelper bindMaxView(TextView maxView) {
        this.maxView = maxView;
        return this;
    }

    public AudioPlayerHelper bindAudio(SongInfo info) {
        StarrySky.with().playMusicByInfo(info);
        StarrySky.with().pauseMusic();
        duration = 0;
        resetUi();
        // This runs asynchronously, and duration stays 0 until prepare completes. If setting the
        // source fails, the player is released and the callback never runs, so duration stays 0.
        readDuration(info.getSongUrl(), mp -> {
            duration = mp.getDuration();
            if (seekBar != null) seekBar.setMax(duration);
            if (maxView != null) maxView.setText(MediaPlayerHelper.format(duration));
        });
        timerTask.start();
        return this;
    }

    public void resetUi() {
        position = 0;
        showProgress();
    }

    public ProgressTask getTimerTask() {
        return timerTask;
    }

    public static void setAudioDuration(String url, TextView view) {
        readDuration(url, mp -> view.setText(MediaPlayerHelper.format(mp.getDuration())));
    }

    private static void readDuration(String url, MediaPlayer.OnPreparedListener done) {
        MediaPlayer player = new MediaPlayer();
        // The player is released only after the callback, so getDuration is read from a
        // still-prepared player.
        player.setOnPreparedListener(mp -> {
            done.onPrepared(mp);
            mp.release();
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
        }
    }

    private void showProgress() {
        if (seekBar != null) seekBar.setProgress(position);
        if (processView != null) processView.setText(MediaPlayerHelper.format(position));
    }

    /** Advances the position once a second while playing. */
    public class ProgressTask implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Any pending run is removed first, so repeated bindAudio calls never stack two loops.
         */
        void start() {
            removeUpdateProgressTask();
            handler.postDelayed(this, 1000);
        }

        public void removeUpdateProgressTask() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Example with duration 2500: position 2000 becomes min(2500, 3000) = 2500, and the
            // next tick skips because position is no longer below duration. With duration 0, the
            // position grows by 1000 each tick with no cap.
            if (StarrySky.with().isPlaying() && (duration == 0 || position < duration)) {
                position = duration == 0 ? position + 1000 : Math.min(duration, position + 1000);
                showProgress();
            }
            // The task reposts itself whether or not it advanced, so the loop runs until
            // removeUpdateProgressTask is called.
            handler.postDelayed(this, 1000);
        }
    }
}
