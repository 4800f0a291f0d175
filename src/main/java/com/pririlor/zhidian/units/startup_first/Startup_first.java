/*
 * Describes the startup_first unit, which opens StartupFirstActivity as a root-stack page with
 * animation, no container and the SERVER construct mode. Its state travels through a Parcel only
 * via BaseUnit, with CREATOR calling the protected Parcel constructor. open adds nothing to the
 * base behaviour.
 */
package com.pririlor.zhidian.units.startup_first;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.pdu.base.BaseUnitActivity;
import com.pririlor.zhidian.units.startup_first.page.StartupFirstActivity;

public class Startup_first extends BaseUnit implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    public Startup_first() {
        this.containerKey = null;
        this.rootStack = true;
        this.anim = true;
        // Takes BaseUnitActivity.SERVER, whereas the startup unit leaves construct null.
        this.construct = BaseUnitActivity.SERVER;
        this.unitKey = "startup_first";
    }

    protected Startup_first(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Startup_first> CREATOR = new Creator<Startup_first>() {
        @Override
        public Startup_first createFromParcel(Parcel source) {
            return new Startup_first(source);
        }

        @Override
        public Startup_first[] newArray(int size) {
            return new Startup_first[size];
        }
    };

    /**
     * Passes page and caller straight to BaseUnit.open.
     */
    @Override
    public void open(String page, Activity caller) {
        super.open(page, caller);
    }

    @Override
    public Class<?> getMainPage() {
        return StartupFirstActivity.class;
    }
}
