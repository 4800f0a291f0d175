// Part of the XPopup 2.x replacement: the options an XPopup.Builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean hasShadowBg = true, dismissOnTouchOutside = true, dismissOnBackPressed = true;
    public XPopupCallback xPopupCallback;
    public View atView;
    public int offsetX;
}
