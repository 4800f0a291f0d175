/*
 * Declares the download unit under the key "download", with DownloadListActivity as its main page.
 * The unit can be rebuilt from a Parcel through CREATOR and BaseUnit's parcel constructor.
 */
package com.pririlor.zhidian.units.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.download.page.DownloadListActivity;

/**
 * Unit keyed "download": the video caching queue. The choosing page (DownloadPrepareActivity) is
 * opened directly with a "productNo" extra.
 */
public class Download extends BaseUnit implements Parcelable {

    public Download() {
        super();
        // The key is set after BaseUnit's own constructor has run.
        this.unitKey = "download";
    }

    /**
     * All state here comes from the parcel through super(in); unitKey is not set again.
     */
    protected Download(Parcel in) {
        super(in);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Download objects and arrays from a Parcel.
     */
    public static final Creator<Download> CREATOR = new Creator<Download>() {
        @Override
        public Download createFromParcel(Parcel in) {
            return new Download(in);
        }

        @Override
        public Download[] newArray(int size) {
            return new Download[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return DownloadListActivity.class;
    }
}
