/*
 * Declares the history unit under the key "history", with HistoryCourseActivity as its main page.
 * The unit can be rebuilt from a Parcel through CREATOR.
 */
package com.pririlor.zhidian.units.history;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.history.page.HistoryCourseActivity;

public class History extends BaseUnit implements Parcelable {

    public History() {
        // The key is set after BaseUnit's no-argument constructor has run.
        unitKey = "history";
    }

    /**
     * The unit is restored from the parcel through super(in).
     */
    protected History(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return HistoryCourseActivity.class;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild History objects and arrays.
     */
    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
}
