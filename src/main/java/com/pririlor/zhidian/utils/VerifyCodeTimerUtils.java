/*
 * Each start() call runs the send-code TextView through one countdown. The view is disabled and
 * recoloured at once, then a CountDownTimer rewrites its text every second. onFinish restores the
 * text, the enabled state and the normal colour. Colours must be given through setColor before
 * start(), otherwise both are 0.
 */
package com.pririlor.zhidian.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The send-code button's 60 s countdown: while counting it is disabled and reads "59秒后重发";
 * afterwards it reads "重新获取" and can be tapped again.
 */
public class VerifyCodeTimerUtils {
    private static final long TOTAL = 60_000;

    private final TextView view;
    private int countingColor;
    private int normalColor;

    public VerifyCodeTimerUtils(TextView view) {
        this.view = view;
    }

    public VerifyCodeTimerUtils setColor(int countingColor, int normalColor) {
        this.countingColor = countingColor;
        this.normalColor = normalColor;
        return this;
    }

    public void start() {
        view.setEnabled(false);
        view.setTextColor(countingColor);
        // The timer is not stored anywhere, so once started it runs its full 60 s.
        new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining time is rounded up to whole seconds, so 59,400 ms shows 60 and 58,010
                // ms shows 59.
                view.setText((millisUntilFinished + 999) / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                view.setText("重新获取");
                view.setEnabled(true);
                view.setTextColor(normalColor);
            }
        }.start();
    }
}
