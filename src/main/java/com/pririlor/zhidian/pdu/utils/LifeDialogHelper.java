package com.pririlor.zhidian.pdu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lxj.xpopup.XPopup;
import com.pririlor.zhidian.model.LifeDialogBean;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.SharedPreferencesHelper;
import com.pririlor.zhidian.widget.dialog.LifeImageDialog;

import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * The server's scheduled image dialogs (p.life_dialog). open() shows the first one that is due:
 * inside its starttime..endtime window (seconds; 0 = open) and, by freq, never shown yet (once),
 * not shown since the app last started (reboot), or not shown for 1, 2 or 3 days. When each
 * dialog was last shown is kept in the preferences file "life_dialog".
 */
public class LifeDialogHelper {
    private static final LifeDialogHelper INSTANCE = new LifeDialogHelper();
    private static final int DAY = 24 * 60 * 60;

    private List<LifeDialogBean> dialogs = new ArrayList<>();

    public static LifeDialogHelper getInstance() {
        return INSTANCE;
    }

    /** Reads the dialogs from the data pool again. */
    public void update() {
        List<LifeDialogBean> list = JsonUtil.toJSONArray(Pdu.dp.get("p.life_dialog"), LifeDialogBean.class);
        dialogs = list == null ? new ArrayList<>() : list;
    }

    public void open(Activity activity) {
        SharedPreferences shown = activity.getSharedPreferences("life_dialog", Context.MODE_PRIVATE);
        long reboot = (Long) new SharedPreferencesHelper(activity, "common").getSharedPreference("reboot", 0L);
        int now = (int) (System.currentTimeMillis() / 1000);
        for (LifeDialogBean dialog : dialogs) {
            if (dialog.content == null || dialog.content.isEmpty()) continue;
            if ((dialog.starttime > 0 && now < dialog.starttime) || (dialog.endtime > 0 && now > dialog.endtime)) continue;
            dialog.lastTime = shown.getInt(dialog.id, 0);
            if (!isDue(dialog, now, reboot)) continue;
            dialog.lastTime = now;
            shown.edit().putInt(dialog.id, now).apply();
            new XPopup.Builder(activity).asCustom(new LifeImageDialog(activity, dialog)).show();
            return;
        }
    }

    private static boolean isDue(LifeDialogBean dialog, int now, long reboot) {
        if (LifeDialogBean.FREQ_ONCE.equals(dialog.freq)) return dialog.lastTime == 0;
        if (LifeDialogBean.FREQ_REBOOT.equals(dialog.freq)) return dialog.lastTime < reboot;
        int days = LifeDialogBean.FREQ_1D.equals(dialog.freq) ? 1
                : LifeDialogBean.FREQ_2D.equals(dialog.freq) ? 2
                : LifeDialogBean.FREQ_3D.equals(dialog.freq) ? 3 : 0;
        return days > 0 && now - dialog.lastTime >= days * DAY;
    }
}
