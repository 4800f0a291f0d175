/*
 * Declares the user center unit. The constructor sets its container, root stack, animation and
 * local construction settings, and getMainPage() names the page class to show. It has no fields of
 * its own, so parceling goes entirely through the base class.
 */
package com.pririlor.zhidian.units.user_center;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.pdu.base.BaseUnitActivity;

public class User_center extends BaseUnit implements Parcelable {

    public User_center() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;

        unitKey = "user_center";
    }

    /**
     * Reading and writing both delegate to the base class, so any field added here needs handling
     * in both places.
     */
    protected User_center(Parcel in) {
        super(in);
    }

    public static final Creator<User_center> CREATOR = new Creator<User_center>() {
        @Override
        public User_center createFromParcel(Parcel in) {
            return new User_center(in);
        }

        @Override
        public User_center[] newArray(int size) {
            return new User_center[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
