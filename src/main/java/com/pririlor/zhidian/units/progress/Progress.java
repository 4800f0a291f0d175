/*
 * Declares the progress unit, keyed "progress", whose page is ProgressActivity. The Parcel
 * constructor leaves restoring to BaseUnit, and CREATOR rebuilds a Progress from a Parcel, so the
 * unit can be carried inside an Intent or Bundle.
 */
package com.pririlor.zhidian.units.progress;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.progress.page.ProgressActivity;

public class Progress extends BaseUnit implements Parcelable {

    public Progress() {
        unitKey = "progress";
    }

    protected Progress(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return ProgressActivity.class;
    }

    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel in) {
            return new Progress(in);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
}
