/*
 * Describes the "mycourse" unit, which opens `MyCourseActivity`. The unit can be passed as a
 * `Parcelable` using only the state that `BaseUnit` writes and reads.
 */
package com.pririlor.zhidian.units.mycourse;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.mycourse.page.MyCourseActivity;

public class Mycourse extends BaseUnit implements Parcelable {
    public static final Creator<Mycourse> CREATOR = new Creator<Mycourse>() {
        @Override
        public Mycourse createFromParcel(Parcel in) {
            return new Mycourse(in);
        }

        @Override
        public Mycourse[] newArray(int size) {
            return new Mycourse[size];
        }
    };

    public Mycourse() {
        // The key is set only in the no-argument constructor; the parcel constructor gets its
        // state from `BaseUnit(in)`.
        unitKey="mycourse";
    }

    @Override
    public Class<?> getMainPage(){return MyCourseActivity.class;}
    /**
     * This class reads nothing after `super(in)`; any field added here must be read and written in
     * the same order in both this constructor and `writeToParcel`.
     */
    protected Mycourse(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
