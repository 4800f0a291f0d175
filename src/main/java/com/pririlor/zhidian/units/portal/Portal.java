/*
 * Registers the "portal" unit, marked as a root stack, with LoginActivity as its main page. The
 * Parcel constructor and CREATOR rebuild the unit from a Parcel through BaseUnit's own parcel
 * handling.
 */
package com.pririlor.zhidian.units.portal;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.portal.page.LoginActivity;

public class Portal extends BaseUnit implements Parcelable {

    public Portal() {
        super();
        this.rootStack = true;
        this.unitKey = "portal";
    }

    @Override
    public Class<?> getMainPage() {
        return LoginActivity.class;
    }

    protected Portal(Parcel in) {
        super(in);
    }

    public static final Creator<Portal> CREATOR = new Creator<Portal>() {
        @Override
        public Portal createFromParcel(Parcel in) {
            return new Portal(in);
        }

        @Override
        public Portal[] newArray(int size) {
            return new Portal[size];
        }
    };

}
