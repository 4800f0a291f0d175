/*
 * Declares the home unit under the key "home", placed in the "main" container with MainPage as its
 * page. The constructor sets rootStack, anim and a LOCAL construct mode on BaseUnit, and the
 * parcel constructor restores all of them through super(in).
 */
package com.pririlor.zhidian.units.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.pdu.base.BaseUnitActivity;

/**
 * Unit "home", a tab of the "main" container (MainPage), built from the local data pool.
 */
public class Home extends BaseUnit implements Parcelable {

    public Home() {
        // These fields are set only in the no-argument constructor; a unit rebuilt from a parcel
        // gets them from the parcel.
        containerKey = "main";
        rootStack = true;
        anim = true;
        // LOCAL is BaseUnitActivity's construct constant, the same one the unit activities use.
        construct = BaseUnitActivity.LOCAL;
        unitKey = "home";
    }

    protected Home(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Home objects and arrays.
     */
    public static final Creator<Home> CREATOR = new Creator<Home>() {
        @Override
        public Home createFromParcel(Parcel in) {
            return new Home(in);
        }

        @Override
        public Home[] newArray(int size) {
            return new Home[size];
        }
    };
}
