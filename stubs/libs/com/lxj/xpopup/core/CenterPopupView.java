// Part of the XPopup 2.x replacement: a popup whose content sits in the middle of the window, at most 86% of its
// width; a background the subclass returns from getBackground() is given to the content.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getMaxWidth() {
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.86f);
    }

    @Override
    void onContentCreated(View content) {
        Drawable background = getBackground();
        if (background != null) content.setBackground(background);
    }
}
