/*
 * Defines the "stores_product" unit, which is not a root-stack unit and opens ProductActivity as
 * its main page. It is Parcelable only through BaseUnit, because both the parcel constructor and
 * writeToParcel delegate to the superclass and add no fields of their own.
 */
package com.pririlor.zhidian.units.stores_product;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.stores_product.page.ProductActivity;

public class Stores_product extends BaseUnit implements Parcelable {

    public Stores_product() {
        rootStack = false;
        unitKey = "stores_product";
    }


    @Override
    public Class<?> getMainPage() {
        return ProductActivity.class;
    }


    /**
     * Reads back exactly what writeToParcel writes, so any new field must be written and read in
     * the same order in both.
     */
    protected Stores_product(Parcel in) {
        super(in);
    }

    /**
     * Android requires this CREATOR field to rebuild the unit from a Parcel.
     */
    public static final Creator<Stores_product> CREATOR = new Creator<Stores_product>() {
        @Override
        public Stores_product createFromParcel(Parcel in) {
            return new Stores_product(in);
        }

        @Override
        public Stores_product[] newArray(int size) {
            return new Stores_product[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
