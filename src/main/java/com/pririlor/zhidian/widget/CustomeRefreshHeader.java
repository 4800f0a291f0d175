/*
 * Lays out a refresh indicator as an 18dp ProgressBar followed by a grey label with 8dp of left
 * padding, centred in a horizontal LinearLayout.
 */
package com.pririlor.zhidian.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pririlor.zhidian.R;
import com.pririlor.zhidian.utils.DisplayUtil;
import com.pririlor.zhidian.utils.theme.Theme;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** The app's pull-to-refresh header: a small spinner and "刷新中…". */
public class CustomeRefreshHeader extends LinearLayout implements RefreshHeader {

    public CustomeRefreshHeader(Context context) {
        // The public constructor always uses the refresh text.
        this(context, "刷新中…");
    }

    /**
     * Package-private so that RefreshFooter can reuse this layout with its own text.
     */
    CustomeRefreshHeader(Context context, String text) {
        super(context);
        setGravity(Gravity.CENTER);
        int size = DisplayUtil.dip2px(context, 18);
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Theme.instance().color(R.color.common999));
        label.setPadding(DisplayUtil.dip2px(context, 8), 0, 0, 0);
        addView(label);
    }

    @Override
    public View getView() {
        return this;
    }
}
