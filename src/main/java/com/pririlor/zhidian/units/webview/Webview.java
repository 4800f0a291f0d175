/*
 * Registers the webview unit. It sets the key "webview", clears construct, defers all parcel state
 * to BaseUnit and opens WebActivity as its main page.
 */
package com.pririlor.zhidian.units.webview;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.webview.page.WebActivity;

public class Webview extends BaseUnit implements Parcelable {
    public Webview() {
        this.unitKey = "webview";
        // Of the units here, only this one sets construct to null; the wallet and wrongs units
        // leave it as inherited.
        this.construct = null;
    }

    protected Webview(Parcel in) {
        super(in);
    }

    public static final Creator<Webview> CREATOR = new Creator<Webview>() {
        @Override
        public Webview createFromParcel(Parcel in) {
            return new Webview(in);
        }

        @Override
        public Webview[] newArray(int size) {
            return new Webview[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return WebActivity.class;
    }
}
