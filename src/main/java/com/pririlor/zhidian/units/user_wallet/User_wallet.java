/*
 * Registers the wallet unit. The no-arg constructor tags it with the key "user_wallet", and
 * getMainPage names WalletActivity as the screen it opens. Parcel reading and writing both hand
 * the whole parcel to BaseUnit, so this unit adds no parcel state of its own.
 */
package com.pririlor.zhidian.units.user_wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.user_wallet.page.WalletActivity;

public class User_wallet extends BaseUnit implements Parcelable {
    public User_wallet() {
        this.unitKey = "user_wallet";
    }

    /**
     * Must stay in step with writeToParcel. Both defer only to BaseUnit, so whatever BaseUnit
     * writes is exactly what is read back here.
     */
    protected User_wallet(Parcel in) {
        super(in);
    }

    public static final Creator<User_wallet> CREATOR = new Creator<User_wallet>() {
        @Override
        public User_wallet createFromParcel(Parcel in) {
            return new User_wallet(in);
        }

        @Override
        public User_wallet[] newArray(int size) {
            return new User_wallet[size];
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
        return WalletActivity.class;
    }


}
