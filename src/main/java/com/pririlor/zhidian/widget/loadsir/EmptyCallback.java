package com.pririlor.zhidian.widget.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.pririlor.zhidian.R;

/** Shown when a list has nothing; its picture and text come from an EmptyTransport. */
public class EmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_empty;
    }
}
