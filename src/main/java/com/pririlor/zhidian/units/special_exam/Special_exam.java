/*
 * Declares the special_exam unit, whose page is SpecialGroupActivity; SpecialCoverActivity also
 * returns this unit as its own. The Parcel constructor defers to BaseUnit, and CREATOR restores a
 * Special_exam from a Parcel.
 */
package com.pririlor.zhidian.units.special_exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.special_exam.page.SpecialGroupActivity;

/**
 * Unit "special_exam": openUnit://special_exam?id=&lt;group id&gt; lists a group of special exams.
 */
public class Special_exam extends BaseUnit implements Parcelable {

    public Special_exam() {
        super();
        this.unitKey = "special_exam";
    }

    protected Special_exam(Parcel in) {
        super(in);
    }

    public static final Creator<Special_exam> CREATOR = new Creator<Special_exam>() {
        @Override
        public Special_exam createFromParcel(Parcel in) {
            return new Special_exam(in);
        }

        @Override
        public Special_exam[] newArray(int size) {
            return new Special_exam[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return SpecialGroupActivity.class;
    }
}
