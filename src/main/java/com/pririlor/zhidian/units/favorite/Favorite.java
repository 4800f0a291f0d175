/*
 * Declares the favourites unit under the key "favorite", with FavoriteActivity as its main page.
 * The unit can be rebuilt from a Parcel through CREATOR.
 */
package com.pririlor.zhidian.units.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.favorite.page.FavoriteActivity;

public class Favorite extends BaseUnit implements Parcelable {

    public Favorite() {
        // The key is set after BaseUnit's no-argument constructor has run.
        unitKey = "favorite";
    }

    /**
     * The unit is restored from the parcel through super(in).
     */
    protected Favorite(Parcel in) {
        super(in);
    }

    @Override
    public Class<?> getMainPage() {
        return FavoriteActivity.class;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Favorite objects and arrays.
     */
    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
