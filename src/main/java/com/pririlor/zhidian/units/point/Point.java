/*
 * Declares the point unit, keyed "point", whose page is PointListActivity. The Parcel constructor
 * leaves restoring to BaseUnit, and CREATOR rebuilds a Point from a Parcel, so the unit can travel
 * inside an Intent or Bundle.
 */
package com.pririlor.zhidian.units.point;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.point.page.PointListActivity;

public class Point extends BaseUnit implements Parcelable {

    public Point() {
        unitKey = "point";
    }

    protected Point(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return PointListActivity.class;
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
