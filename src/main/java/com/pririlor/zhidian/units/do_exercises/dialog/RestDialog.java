/*
 * Shows a centred popup with a description and a continue button. setDesc must come before the
 * popup is created, because onCreate reads desc only once. Continue only dismisses the popup, and
 * the listener is called from onDismiss, so it fires however the popup closes.
 */
package com.pririlor.zhidian.units.do_exercises.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.pririlor.zhidian.R;

/**
 * The pause of a timed session: shows desc until the user goes on; the dismiss listener then
 * restarts the clock.
 */
public class RestDialog extends CenterPopupView {
    private String desc;
    private OnDismissListener dismissListener;

    public RestDialog(Context context) {
        super(context);
    }

    public RestDialog setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public RestDialog setDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_exercise_rest;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ((TextView) findViewById(R.id.tv_desc)).setText(desc);
        findViewById(R.id.btn_continue).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // The popup itself is passed as the view, and the call runs after the superclass has
        // handled the dismiss.
        if (dismissListener != null) dismissListener.onDismiss(this);
    }

    public interface OnDismissListener {
        void onDismiss(View view);
    }
}
