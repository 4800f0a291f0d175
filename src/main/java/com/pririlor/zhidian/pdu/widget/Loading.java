/*
 * Wraps an XPopup loading dialog that is tied to a RouteHelper's context. The constructor builds
 * the dialog once. start and finish show or hide it only when its current state calls for that,
 * and isShow reports whether it is visible. Pressing back hides the dialog and also navigates back
 * through the helper.
 */
package com.pririlor.zhidian.pdu.widget;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.pririlor.zhidian.utils.RouteHelper;

public class Loading {

    /**
     * Public so callers can reach the popup directly; start, isShow and finish each check that it
     * is not null first.
     */
    public BasePopupView loadingDialog;

    public Loading(RouteHelper helper) {
        if (loadingDialog == null) {
            // Touches outside the dialog never close it, while the back key is handled by the
            // callback below.
            loadingDialog = new XPopup.Builder(helper.getContext())
                    .dismissOnTouchOutside(false)
                    .hasShadowBg(false) //去掉半透明背景

                    .popupAnimation(PopupAnimation.NoAnimation) // 取消加载动画
                    .dismissOnBackPressed(true)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow(BasePopupView popupView) {

                        }

                        @Override
                        public void onDismiss(BasePopupView popupView) {

                        }

                        @Override
                        public boolean onBackPressed(BasePopupView popupView) {
                            // Back both hides the loader and leaves the current page through the
                            // helper, so a user waiting on a load can exit.
                            loadingDialog.dismiss();
                            helper.backward();
                            return false;
                        }

                        @Override
                        public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                        }

                        @Override
                        public void beforeShow(BasePopupView popupView) {

                        }

                        @Override
                        public void beforeDismiss(BasePopupView popupView) {

                        }

                        @Override
                        public void onCreated(BasePopupView popupView) {

                        }

                        @Override
                        public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                        }
                    }).asLoading("正在加载中");
        }
    }

    /**
     * 显示加载框
     */
    public void start() {
        // Skipping show while the dialog is already visible avoids showing the same popup twice.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.show();
        }
    }

    /**
     * 是否加载框显示
     */
    public boolean isShow() {
        if (loadingDialog != null) {
            return loadingDialog.isShow();
        } else {
            return false;
        }
    }

    /**
     * 停止显示加载框
     */
    public void finish() {
        // Only a visible dialog is dismissed, so extra finish calls do nothing.
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.dismiss();
        }
    }

}
