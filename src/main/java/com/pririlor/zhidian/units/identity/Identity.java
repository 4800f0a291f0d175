/*
 * Registers the unit keyed "identity", whose main page is IdentityActivity. The Parcel constructor
 * and CREATOR let the unit travel in a Parcel, leaving the reading to BaseUnit's Parcel
 * constructor.
 */
package com.pririlor.zhidian.units.identity;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.identity.page.IdentityActivity;

public class Identity extends BaseUnit implements Parcelable {

    public Identity() {
        unitKey = "identity";
    }

    protected Identity(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return IdentityActivity.class;
    }

    public static final Creator<Identity> CREATOR = new Creator<Identity>() {
        @Override
        public Identity createFromParcel(Parcel in) {
            return new Identity(in);
        }

        @Override
        public Identity[] newArray(int size) {
            return new Identity[size];
        }
    };
}
