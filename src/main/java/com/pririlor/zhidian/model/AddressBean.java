/*
 * Address record read by fastjson, where the JSON key "default" fills defaultx and isDefault
 * counts only the value 1 as the default address.
 */
package com.pririlor.zhidian.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AddressBean implements Serializable {

    public String id;

    public String consignee;

    public String phone;

    public String address;

    public String text;

    @JSONField(name = "default")
    public int defaultx;

    public boolean isDefault(){
        return defaultx==1;
    }

    public String privacyMobile(){
        return phone.substring(0,3)+" **** "+phone.substring(7,phone.length());
    }
}
