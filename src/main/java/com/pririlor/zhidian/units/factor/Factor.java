/*
 * Registers the factor unit: the constructor sets its unit key, getMainPage names FactorActivity
 * as the screen to open, and the Parcelable members pass all state through BaseUnit so the unit
 * survives being parcelled.
 */
package com.pririlor.zhidian.units.factor;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.factor.page.FactorActivity;

public class Factor extends BaseUnit implements Parcelable {
    public Factor(){
        this.unitKey = "factor";
    }

    protected Factor(Parcel in) {
        super(in);
    }

    public static final Creator<Factor> CREATOR = new Creator<Factor>() {
        @Override
        public Factor createFromParcel(Parcel in) {
            return new Factor(in);
        }

        @Override
        public Factor[] newArray(int size) {
            return new Factor[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields of its own, so the write order stays matched to the Parcel constructor's
        // super read.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public Class<?> getMainPage() {
        return FactorActivity.class;
    }
}
