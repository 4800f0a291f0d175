/*
 * Declares the coupon unit: a BaseUnit keyed "coupon" whose main page is CouponActivity. It is
 * Parcelable, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.pririlor.zhidian.units.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.coupon.page.CouponActivity;

public class Coupon extends BaseUnit implements Parcelable {

    public Coupon() {
        unitKey = "coupon";
    }

    /**
     * Only the base class reads from the Parcel, because this class has no fields of its own.
     */
    protected Coupon(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return CouponActivity.class;
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
