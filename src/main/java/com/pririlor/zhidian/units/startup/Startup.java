/*
 * Describes the startup unit, which opens StartupActivity as a root-stack page with no container,
 * no animation and no construct value. Parceling writes and reads only through BaseUnit, and
 * CREATOR rebuilds the unit through the Parcel constructor.
 */
package com.pririlor.zhidian.units.startup;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.startup.page.StartupActivity;

public class Startup extends BaseUnit implements Parcelable {

    public Startup() {
        this.containerKey = null;
        this.rootStack = true;
        this.anim = false;
        this.construct = null;
        this.unitKey = "startup";
    }

    @Override
    public Class<?> getMainPage() {
        return StartupActivity.class;
    }

    /**
     * Restores the unit entirely through BaseUnit's Parcel constructor.
     */
    protected Startup(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Startup> CREATOR = new Creator<Startup>() {
        @Override
        public Startup createFromParcel(Parcel source) {
            return new Startup(source);
        }

        @Override
        public Startup[] newArray(int size) {
            return new Startup[size];
        }
    };
}
