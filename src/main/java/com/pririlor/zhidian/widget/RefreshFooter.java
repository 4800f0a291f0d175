package com.pririlor.zhidian.widget;

import android.content.Context;

/** The app's load-more footer: a small spinner and "加载中…". */
public class RefreshFooter extends CustomeRefreshHeader implements com.scwang.smartrefresh.layout.api.RefreshFooter {

    public RefreshFooter(Context context) {
        super(context, "加载中…");
    }
}
