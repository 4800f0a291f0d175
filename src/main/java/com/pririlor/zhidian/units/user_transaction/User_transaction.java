/*
 * Describes the user_transaction unit, which can be passed as a Parcelable and picks its start
 * screen from the action in its param JSON. The constructor sets the unit key and the SERVER
 * construct mode. Parcelling adds no fields of its own to those of BaseUnit.
 */
package com.pririlor.zhidian.units.user_transaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.pdu.base.BaseUnit;
import com.pririlor.zhidian.pdu.base.BaseUnitActivity;
import com.pririlor.zhidian.units.user_transaction.page.RechargeActivity;
import com.pririlor.zhidian.units.user_transaction.page.TransactionActivity;
import com.pririlor.zhidian.utils.JsonUtil;

public class User_transaction extends BaseUnit implements Parcelable{
    public User_transaction() {
        unitKey = "user_transaction";
        construct = BaseUnitActivity.SERVER;
    }

    protected User_transaction(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds a unit from a Parcel through the protected constructor, so its state comes entirely
     * from BaseUnit's parcel format.
     */
    public static final Creator<User_transaction> CREATOR = new Creator<User_transaction>() {
        @Override
        public User_transaction createFromParcel(Parcel in) {
            return new User_transaction(in);
        }

        @Override
        public User_transaction[] newArray(int size) {
            return new User_transaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        // An action of "recharge" opens RechargeActivity and "transaction" opens
        // TransactionActivity. Any other action falls through to null.
        JSONObject jsonObject = JSON.parseObject(param);
        String action_name = JsonUtil.getJsonData(jsonObject, "action");
        switch (action_name) {
            case "recharge":
                return RechargeActivity.class;
            case "transaction":
                return TransactionActivity.class;
        }
        return null;
    }
}
