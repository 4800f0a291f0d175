/*
 * Acts as the entry unit for orders, choosing its first screen from param and passing itself
 * through Parcel. getMainPage opens the order details page when param carries a value and the
 * order list otherwise. A param that is null, empty, "{}" or the text "null" counts as no value.
 * Parceling adds no fields of its own and relies on BaseUnit for all state.
 */
package com.pririlor.zhidian.units.user_order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.units.user_order.page.OrderDetailsActivity;
import com.pririlor.zhidian.units.user_order.page.OrderListActivity;

public class User_order extends BaseUnit implements Parcelable {
    public User_order() {
        unitKey = "user_order";
    }

    @Override
    public Class<?> getMainPage() {
        if (!TextUtils.isEmpty(param) && !TextUtils.equals("{}", param) && !TextUtils.equals("null", param)) {
            return OrderDetailsActivity.class;
        } else {
            return OrderListActivity.class;
        }
    }

    protected User_order(Parcel in) {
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

    public static final Creator<User_order> CREATOR = new Creator<User_order>() {
        @Override
        public User_order createFromParcel(Parcel in) {
            return new User_order(in);
        }

        @Override
        public User_order[] newArray(int size) {
            return new User_order[size];
        }
    };
}
