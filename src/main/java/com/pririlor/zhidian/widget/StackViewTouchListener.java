package com.pririlor.zhidian.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drag handle for a panel stacked above other content: dragging the handle down makes the panel
 * taller, up makes it shorter, within its parent's height less the handle.
 */
public class StackViewTouchListener implements View.OnTouchListener {
    private final View dragHandle, panel;
    private float startY;
    private int startHeight;

    public StackViewTouchListener(View dragHandle, View panel) {
        this.dragHandle = dragHandle;
        this.panel = panel;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getRawY();
            startHeight = panel.getHeight();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int max = ((View) panel.getParent()).getHeight() - dragHandle.getHeight();
            ViewGroup.LayoutParams params = panel.getLayoutParams();
            params.height = Math.max(0, Math.min(max, startHeight + (int) (event.getRawY() - startY)));
            panel.setLayoutParams(params);
        }
        return true;
    }
}
