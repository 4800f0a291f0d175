/*
 * Measures the keyboard with a zero-width, full-height popup in adjust-resize mode: each global
 * layout reads the visible display frame, remembers the largest bottom seen, and reports the gap
 * to the listener. init must be called to show the popup; it posts the show to the decor view
 * because a popup cannot be shown before the activity's window is attached.
 */
package com.pririlor.zhidian.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Reports the soft keyboard's height: an invisible full-height popup resizes with the keyboard,
 * and the height is what it lost at the bottom.
 */
public class HeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final View rootView;
    private HeightListener listener;
    /**
     * Largest visible-frame bottom seen so far, taken as the height with the keyboard closed; it
     * starts at 0 and only grows.
     */
    private int heightMax;

    public HeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        rootView = new View(activity);
        setContentView(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Zero width gives the popup no area to cover or take touches, while full height lets it
        // resize with the keyboard.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public HeightProvider init() {
        if (!isShowing()) {
            View decor = activity.getWindow().getDecorView();
            decor.post(() -> {
                // Skipped when the activity is finishing by the time the posted show runs.
                if (!activity.isFinishing()) showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
            });
        }
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        if (rect.bottom > heightMax) heightMax = rect.bottom;
        // Reported on every layout pass, not only on change: with heightMax 2000 and a bottom of
        // 1200 while the keyboard is up, 800 is reported; with it down, 0.
        if (listener != null) listener.onHeightChanged(heightMax - rect.bottom);
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
