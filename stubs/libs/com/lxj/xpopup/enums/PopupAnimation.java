// Part of the XPopup 2.x replacement (see XPopup): popups of the replacement appear without animation.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    NoAnimation
}
