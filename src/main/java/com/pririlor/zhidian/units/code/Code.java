/*
 * Declares the code unit, keyed code, whose main page is CodeActivity, and makes it parcelable.
 */
package com.pririlor.zhidian.units.code;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.code.page.CodeActivity;

public class Code extends BaseUnit implements Parcelable {

    public Code() {
        unitKey = "code";
    }

    protected Code(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return CodeActivity.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written beyond what BaseUnit writes, which matches the parcel constructor
        // reading only through super(in).
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable creator that rebuilds Code objects and arrays.
     */
    public static final Creator<Code> CREATOR = new Creator<Code>() {
        @Override
        public Code createFromParcel(Parcel in) {
            return new Code(in);
        }

        @Override
        public Code[] newArray(int size) {
            return new Code[size];
        }
    };

}
