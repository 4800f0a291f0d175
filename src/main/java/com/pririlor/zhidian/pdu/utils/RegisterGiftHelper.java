/*
 * Shows the gift dialog for a new user. The gift data is cleared from the data pool before the
 * dialog appears, so a later open finds nothing and shows no dialog.
 */
package com.pririlor.zhidian.pdu.utils;

import android.app.Activity;

import com.lxj.xpopup.XPopup;
import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.model.GiftDialogBean;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.widget.dialog.GiftDialog;

import cn.net.liantigou.pdu.Pdu;

/** Shows a new user's gifts (p.user.register_gift) once, then clears them from the data pool. */
public class RegisterGiftHelper {
    private static final String KEY = "p.user.register_gift";
    private final Activity activity;

    private RegisterGiftHelper(Activity activity) {
        this.activity = activity;
    }

    public static RegisterGiftHelper getInstance(Activity activity) {
        // Makes a new helper on each call; nothing is shared between instances.
        return new RegisterGiftHelper(activity);
    }

    public void open() {
        GiftDialogBean gift = JsonUtil.toJSONObject(Pdu.dp.get(KEY), GiftDialogBean.class);
        if (gift == null) return;
        Pdu.dp.set(KEY, null);
        // The cast requires the activity to be a BaseActivity.
        new XPopup.Builder(activity).asCustom(new GiftDialog((BaseActivity) activity, "", gift)).show();
    }
}
