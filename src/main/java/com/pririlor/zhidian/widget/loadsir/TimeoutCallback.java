package com.pririlor.zhidian.widget.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.pririlor.zhidian.R;

/** Shown when loading failed; tapping it reloads. */
public class TimeoutCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_timeout;
    }
}
