package com.pririlor.zhidian.pdu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.App;
import com.pririlor.zhidian.base.BaseMainActivity;
import com.pririlor.zhidian.pdu.utils.AtyManager;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

/**
 * A unit: a key, the page that shows it (getMainPage) and how it opens. param is the JSON of the
 * openUnit query; construct says where onConstructUnitData's data comes from (LOCAL: u.&lt;unitKey&gt;,
 * SERVER: &lt;unitKey&gt;/init, null: none).
 */
public abstract class BaseUnit implements Parcelable {

    public String unitKey, containerKey, param, construct;
    public boolean rootStack, anim;

    public BaseUnit() {
        construct = BaseUnitActivity.LOCAL;
        rootStack = false;
        anim = true;
        param = "{}";
    }

    protected BaseUnit(Parcel in) {
        unitKey = in.readString();
        containerKey = in.readString();
        param = in.readString();
        construct = in.readString();
        rootStack = in.readByte() != 0;
        anim = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unitKey);
        dest.writeString(containerKey);
        dest.writeString(param);
        dest.writeString(construct);
        dest.writeByte((byte) (rootStack ? 1 : 0));
        dest.writeByte((byte) (anim ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public abstract Class<?> getMainPage();

    /**
     * Opens the main page with this unit as its "unit" extra. A unit of a container that is already
     * open switches that container's tab instead; a root-stack unit closes the pages opened before it.
     * A "cmd" in param goes to the page as its "cmd" extra (the main page runs it once up).
     */
    public void open(String page, Activity caller) {
        Class<?> cls = getMainPage();
        if (cls == null) return;
        AtyManager atys = AtyManager.getInstance();
        if (containerKey != null && atys.isExistActivity(cls)) {
            Activity container = atys.getActivity(cls);
            if (container instanceof BaseMainActivity) ((BaseMainActivity) container).changeFragment(this);
            List<Activity> above = atys.activitiesAbove(container);
            for (Activity a : above) a.finish();
            return;
        }
        Context ctx = caller != null ? caller : App.Companion.getContext();
        Intent intent = new Intent(ctx, cls);
        intent.putExtra("unit", this);
        intent.putExtra("cmd", JsonUtil.getJsonData(param, "cmd"));
        if (caller == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<Activity> before = rootStack ? atys.all() : null;
        ctx.startActivity(intent);
        if (caller != null && !anim) caller.overridePendingTransition(0, 0);
        if (before != null) {
            for (Activity a : before) if (a != caller || !a.isFinishing()) a.finish();
        }
    }
}
