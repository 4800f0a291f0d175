/*
 * Declares the address unit: a BaseUnit keyed "address" whose main page is the address list. It is
 * Parcelable, so it can travel in Intents, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.pririlor.zhidian.units.address;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.address.page.AddressListActivity;

public class Address extends BaseUnit implements Parcelable {

    public Address() {
        unitKey = "address";
    }

    /**
     * Only the base class reads from the Parcel, because this class adds no fields of its own.
     */
    protected Address(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return AddressListActivity.class;
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
