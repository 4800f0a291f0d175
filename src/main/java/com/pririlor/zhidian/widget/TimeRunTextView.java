/*
 * Keeps elapsed milliseconds in time and moves it by 1000 on each tick, which the main-thread
 * Handler posts every second. Ticks run only while running is true and the view is attached: start
 * posts the first tick when attached, and onAttachedToWindow posts it otherwise. Each tick redraws
 * the text, then either calls onRunning and reschedules itself, or ends the countdown and calls
 * onTimeEnd.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A clock text: counts up from zero (startTime) or down to zero (startCountDown), once a second,
 * as "mm:ss", "HH:mm:ss" or "d天 HH:mm:ss". pause() and start() stop and resume it; the end of a
 * countdown is reported to the OnTimeViewListener. It ticks only while attached to a window.
 */
public class TimeRunTextView extends AppCompatTextView {
    /**
     * Bound to the main looper, so ticks run on the UI thread and can call setText.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long time;
    private boolean down;
    private boolean running;
    private OnTimeRunningListener runningListener;
    private OnTimeViewListener timeViewListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            time += down ? -1000 : 1000;
            // startCountDown(2500) shows "00:02", then "00:01" at 1500, "00:00" at 500, and on the
            // next tick goes to -500, clamps to 0, stops and reports the end.
            if (down && time <= 0) {
                time = 0;
                running = false;
                show();
                if (timeViewListener != null) timeViewListener.onTimeEnd();
                return;
            }
            show();
            // onRunning is not called on the final tick of a countdown.
            if (runningListener != null) runningListener.onRunning(time);
            handler.postDelayed(this, 1000);
        }
    };

    public TimeRunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Counts up from zero. */
    public void startTime() {
        // Resets time to 0 first, so counting up always starts from "00:00".
        cancle();
        down = false;
        start();
    }

    /** Counts down from millis to zero. */
    public void startCountDown(long millis) {
        cancle();
        time = millis;
        down = true;
        start();
    }

    public void start() {
        // Prevents a second tick being queued while one is already pending.
        if (running) return;
        running = true;
        show();
        if (timeViewListener != null) timeViewListener.onTimeStart();
        // If the view is not yet attached, onAttachedToWindow queues the first tick.
        if (isAttachedToWindow()) handler.postDelayed(tick, 1000);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops ticking and zeroes the time, but does not update the text.
     */
    public void cancle() {
        pause();
        time = 0;
    }

    public void setOnTimeRunningListener(OnTimeRunningListener listener) {
        runningListener = listener;
    }

    public void setTimeViewListener(OnTimeViewListener listener) {
        timeViewListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After reattaching, the next tick waits a full second no matter how much of the second
        // had passed before detaching.
        if (running) handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void show() {
        long s = time / 1000;
        // 90061000 ms gives 90061 s, which is 1 day, 1 hour, 1 minute and 1 second, shown as "1天
        // 01:01:01".
        long d = s / 86400, h = s % 86400 / 3600, m = s % 3600 / 60, sec = s % 60;
        // Hours appear only when there is at least one hour or one day; 59 minutes 5 seconds shows
        // as "59:05".
        String hms = d > 0 || h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, sec)
                : String.format(Locale.US, "%02d:%02d", m, sec);
        setText(d > 0 ? d + "天 " + hms : hms);
    }

    public interface OnTimeRunningListener {
        void onRunning(long time);
    }

    public interface OnTimeViewListener {
        void onTimeStart();

        void onTimeEnd();
    }
}
