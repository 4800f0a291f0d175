/*
 * Declares the notes unit, keyed "notes", whose page is NotesActivity. The Parcel constructor
 * leaves restoring to BaseUnit, and CREATOR rebuilds a Notes from a Parcel, so the unit can travel
 * inside an Intent or Bundle.
 */
package com.pririlor.zhidian.units.notes;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.notes.page.NotesActivity;

public class Notes extends BaseUnit implements Parcelable {

    public Notes() {
        unitKey = "notes";
    }

    protected Notes(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return NotesActivity.class;
    }

    public static final Creator<Notes> CREATOR = new Creator<Notes>() {
        @Override
        public Notes createFromParcel(Parcel in) {
            return new Notes(in);
        }

        @Override
        public Notes[] newArray(int size) {
            return new Notes[size];
        }
    };
}
