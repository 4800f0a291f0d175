// Part of the XPopup 2.x replacement: a popup whose content hangs below the view given to XPopup.Builder.atView,
// aligned with that view's nearer side and moved inwards by offsetX.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    int contentGravity() {
        return Gravity.TOP | Gravity.START;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor == null || getChildCount() == 0) return;
        View content = getChildAt(0);
        int[] at = new int[2], self = new int[2];
        anchor.getLocationInWindow(at);
        getLocationInWindow(self);
        int x = at[0] - self[0];
        boolean leftHalf = x + anchor.getWidth() / 2 < getWidth() / 2;
        content.setTranslationX(leftHalf ? x + popupInfo.offsetX : x + anchor.getWidth() - content.getWidth() - popupInfo.offsetX);
        content.setTranslationY(at[1] - self[1] + anchor.getHeight());
    }
}
