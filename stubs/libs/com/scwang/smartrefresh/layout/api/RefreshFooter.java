// Part of the SmartRefreshLayout 1.x replacement: a footer shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
