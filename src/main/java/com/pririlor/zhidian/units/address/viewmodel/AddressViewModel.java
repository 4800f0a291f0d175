/*
 * Loads the address page's title, its right-hand title text and the address list from Pdu.dp keys.
 */
package com.pririlor.zhidian.units.address.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.model.AddressBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;

import java.util.List;

public class AddressViewModel extends ApiStructure {

    public String title;//地址管理页顶部标题
    public String right;//地址管理页顶部标题右侧文案
    public List<AddressBean> addressList;//地址列表
    @Override
    public void load() {
        //地址管理页顶部标题
        title = Pdu.dp.get("u.address.topbar.title");
        //地址管理页顶部标题右侧文案
        right = Pdu.dp.get("u.address.topbar.right.text");
        //地址列表
        String addressJson =  Pdu.dp.get("p.user.address");
        // An empty or missing address value leaves addressList unchanged, so it stays null until a
        // non-empty JSON array of AddressBean is read.
        if(!TextUtils.isEmpty(addressJson)){
            addressList = JSON.parseArray(addressJson,AddressBean.class);
        }
    }
}
