// Part of the XPopup 2.x replacement: a full-window layer added to the activity's decor view. On first show it
// inflates getImplLayoutId() inside itself and calls onCreate(); a tap outside the content or back dismisses it
// (as its PopupInfo allows); it can be shown again after dismiss().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created, showing;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** Width of the content in px; 0 keeps the layout's own width. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Upper bounds of the content in px; 0 means none. */
    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /** Where the content sits in the window-sized layer. */
    int contentGravity() {
        return Gravity.CENTER;
    }

    void onContentCreated(View content) {
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        if (showing) return this;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) addView(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false));
            onCreate();
            View content = getChildAt(0);
            LayoutParams params = (LayoutParams) content.getLayoutParams();
            params.gravity = contentGravity();
            if (getPopupWidth() > 0) params.width = getPopupWidth();
            onContentCreated(content);
            if (callback != null) callback.onCreated(this);
        }
        showing = true;
        if (callback != null) callback.beforeShow(this);
        ViewGroup decor = (ViewGroup) activityOf(getContext()).getWindow().getDecorView();
        // The layer and its shadow appear at once here, unlike the library, which animates the
        // content and background in.
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        requestFocus();
        onShow();
        if (callback != null) callback.onShow(this);
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        XPopupCallback callback = popupInfo.xPopupCallback;
        if (callback != null) callback.beforeDismiss(this);
        ((ViewGroup) getParent()).removeView(this);
        // Here onDismiss runs right after the layer is removed. The library plays a dismiss
        // animation first and calls it when that ends.
        onDismiss();
        if (callback != null) callback.onDismiss(this);
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return (Activity) context;
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        super.measureChildWithMargins(child, cap(widthSpec, getMaxWidth()), widthUsed, cap(heightSpec, getMaxHeight()), heightUsed);
    }

    private static int cap(int spec, int max) {
        return max > 0 && MeasureSpec.getSize(spec) > max ? MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(spec)) : spec;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (popupInfo.hasShadowBg) canvas.drawColor(0x7F000000);
        super.dispatchDraw(canvas);
    }

    /** Touches never reach the activity below; a tap outside the content may dismiss. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            Rect content = new Rect();
            if (getChildCount() > 0) getChildAt(0).getHitRect(content);
            if (!content.contains((int) event.getX(), (int) event.getY())) dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_UP && showing) {
            XPopupCallback callback = popupInfo.xPopupCallback;
            boolean handled = callback != null && callback.onBackPressed(this);
            if (!handled && popupInfo.dismissOnBackPressed) dismiss();
        }
        return true;
    }
}
