/*
 * Describes the stores unit, shown inside the main container on MainPage as a root-stack page with
 * animation and the LOCAL construct mode. Parceling goes only through BaseUnit, CREATOR rebuilds
 * the unit from a Parcel, and describeContents reports no special contents.
 */
package com.pririlor.zhidian.units.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.pdu.base.BaseUnitActivity;

public class Stores extends BaseUnit implements Parcelable {

    public Stores() {
        this.containerKey = "main";
        this.rootStack = true;
        this.anim = true;
        // Uses LOCAL here, unlike the SERVER value that the startup_first unit uses.
        this.construct = BaseUnitActivity.LOCAL;
        this.unitKey = "stores";
    }

    protected Stores(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    public static final Creator<Stores> CREATOR = new Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel source) {
            return new Stores(source);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
