/*
 * Declares the settings unit, whose page depends on the unit's param. An action value of userinfo
 * selects UserInfoActivity, and any other value selects SettingActivity. The Parcel constructor
 * and CREATOR let the unit pass through an Intent.
 */
package com.pririlor.zhidian.units.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.settings.page.SettingActivity;
import com.pririlor.zhidian.units.settings.page.UserInfoActivity;
import com.pririlor.zhidian.utils.JsonUtil;

/**
 * The settings list; openUnit://settings?action=userinfo opens the profile page instead.
 */
public class Settings extends BaseUnit implements Parcelable {

    public Settings() {
        unitKey = "settings";
    }

    protected Settings(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        // With the constant first, a null action picks SettingActivity instead of throwing a
        // NullPointerException.
        return "userinfo".equals(JsonUtil.getJsonData(param, "action")) ? UserInfoActivity.class : SettingActivity.class;
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
