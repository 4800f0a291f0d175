/*
 * Declares the binding unit: it sets unitKey to binding, names BindingActivity as its main page
 * and can be passed in a Parcel.
 */
package com.pririlor.zhidian.units.binding;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.binding.page.BindingActivity;

public class Binding extends BaseUnit implements Parcelable {

    public Binding() {
        unitKey = "binding";
    }

    /**
     * Restores all state through BaseUnit's parcel constructor; unitKey is assigned only by the
     * no-arg constructor.
     */
    protected Binding(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return BindingActivity.class;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds Binding instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Binding> CREATOR = new Parcelable.Creator<Binding>() {
        @Override
        public Binding createFromParcel(Parcel in) {
            return new Binding(in);
        }

        @Override
        public Binding[] newArray(int size) {
            return new Binding[size];
        }
    };

}
