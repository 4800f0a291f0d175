/*
 * Declares the news unit. It lives in the main container as the root of its stack, sets the anim
 * flag, builds from local data and opens MainPage. The Parcel constructor and CREATOR let a News
 * cross an Intent and come back as a News.
 */
package com.pririlor.zhidian.units.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.pdu.base.BaseUnitActivity;

/**
 * Unit "news", a tab of the "main" container (MainPage), built from the local data pool.
 */
public class News extends BaseUnit implements Parcelable {

    public News() {
        containerKey = "main";
        rootStack = true;
        anim = true;
        construct = BaseUnitActivity.LOCAL;
        unitKey = "news";
    }

    protected News(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };
}
