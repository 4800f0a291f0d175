/*
 * Holds a promoter's details as strings for PromoteItemAdapter rows.
 */
package com.pririlor.zhidian.units.factor.model;

import android.text.TextUtils;

public class FactorPromoterBean {

    public String role;
    public String fid;
    public String id;
    public String mobile;
    public String nickname;
    public String portrait;
    public String scale;
    public String number;
    public String amount;

    /**
     * True only when role is exactly "1"; a null role gives false.
     */
    public boolean isRole() {
        return TextUtils.equals(role, "1");
    }

}
