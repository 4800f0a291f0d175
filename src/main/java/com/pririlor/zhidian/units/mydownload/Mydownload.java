/*
 * Registers the "mydownload" unit, whose main page is DownloadCourseActivity, and makes it
 * Parcelable so it can travel through a Parcel. Writing and reading its state are both left to
 * BaseUnit.
 */
package com.pririlor.zhidian.units.mydownload;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.mydownload.page.DownloadCourseActivity;

public class Mydownload extends BaseUnit implements Parcelable {

    /**
     * unitKey is set only here; the parcel constructor takes whatever super(in) restores.
     */
    public Mydownload(){
        this.unitKey = "mydownload";
    }

    protected Mydownload(Parcel in) {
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

    /**
     * Android reads this static CREATOR to rebuild instances, and createFromParcel routes to the
     * protected parcel constructor.
     */
    public static final Creator<Mydownload> CREATOR = new Creator<Mydownload>() {
        @Override
        public Mydownload createFromParcel(Parcel in) {
            return new Mydownload(in);
        }

        @Override
        public Mydownload[] newArray(int size) {
            return new Mydownload[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return DownloadCourseActivity.class;
    }
}
