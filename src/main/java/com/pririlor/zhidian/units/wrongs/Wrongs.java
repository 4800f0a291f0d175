/*
 * Registers the wrongs unit under the key "wrongs" and opens WrongsListActivity as its main page.
 * Parcel construction and writing both defer entirely to BaseUnit, so no extra fields travel with
 * it.
 */
package com.pririlor.zhidian.units.wrongs;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.wrongs.page.WrongsListActivity;

public class Wrongs extends BaseUnit implements Parcelable {
    public Wrongs() {
        this.unitKey = "wrongs";
    }

    protected Wrongs(Parcel in) {
        super(in);
    }

    public static final Creator<Wrongs> CREATOR = new Creator<Wrongs>() {
        @Override
        public Wrongs createFromParcel(Parcel in) {
            return new Wrongs(in);
        }

        @Override
        public Wrongs[] newArray(int size) {
            return new Wrongs[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return WrongsListActivity.class;
    }


}
