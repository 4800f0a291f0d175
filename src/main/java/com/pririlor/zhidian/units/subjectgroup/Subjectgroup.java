/*
 * Registers the subject group unit under the key subjectgroup and makes SubjectGroupActivity its
 * main page. It adds no state of its own, so parceling writes and reads only what BaseUnit
 * handles.
 */
package com.pririlor.zhidian.units.subjectgroup;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.subjectgroup.page.SubjectGroupActivity;

public class Subjectgroup extends BaseUnit implements Parcelable {

    public Subjectgroup() {
        unitKey = "subjectgroup";
    }

    @Override
    public Class<?> getMainPage() {
        return SubjectGroupActivity.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected Subjectgroup(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this CREATOR to rebuild the unit from a Parcel through the protected
     * constructor.
     */
    public static final Creator<Subjectgroup> CREATOR = new Creator<Subjectgroup>() {
        @Override
        public Subjectgroup createFromParcel(Parcel source) {
            return new Subjectgroup(source);
        }

        @Override
        public Subjectgroup[] newArray(int size) {
            return new Subjectgroup[size];
        }
    };
}
