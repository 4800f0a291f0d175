/*
 * LoadSir state that shows layout_loading while data loads.
 */
package com.pririlor.zhidian.widget.loadsir;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.pririlor.zhidian.R;

/** Shown while loading; tapping it does not reload. */
public class LoadingCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true marks the tap as handled, so LoadSir does not fire a reload.
        return true;
    }
}
