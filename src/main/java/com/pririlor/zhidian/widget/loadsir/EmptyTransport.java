/*
 * LoadSir Transport that fills the empty layout's iv_empty and tv_empty when applied to the empty
 * state's view.
 */
package com.pririlor.zhidian.widget.loadsir;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kingja.loadsir.core.Transport;
import com.pririlor.zhidian.R;

/** Sets the empty view's picture and text. */
public class EmptyTransport implements Transport {
    private final int drawableRes;
    private final String text;

    public EmptyTransport(String text) {
        this(0, text);
    }

    public EmptyTransport(int drawableRes, String text) {
        this.drawableRes = drawableRes;
        this.text = text;
    }

    @Override
    public void order(Context context, View view) {
        // A drawableRes of 0, as from the text-only constructor, leaves the layout's own picture
        // in place; the text is set either way.
        if (drawableRes != 0) ((ImageView) view.findViewById(R.id.iv_empty)).setImageResource(drawableRes);
        ((TextView) view.findViewById(R.id.tv_empty)).setText(text);
    }
}
