/*
 * Builds the wallet screen model in load(). Title, the balance and integration cards and the tab
 * list are read through Pdu.dp under u.user_wallet keys, with the cards and tabs parsed from JSON
 * by fastjson into the Content and Tab shapes. Profile values under p.user.profile keys are then
 * written over the card amounts and into integral and coupon.
 */
package com.pririlor.zhidian.units.user_wallet.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.pdu.base.ApiStructure;

import java.util.List;

public class UserWallectViewModel extends ApiStructure {

    public String title;
    public Content balance;
    public String integral;
    public String coupon;
    public Content integration;
    public List<Tab> list;

    @Override
    public void load() {
        title = Pdu.dp.get("u.user_wallet.topbar.title");
        balance = JSON.parseObject(Pdu.dp.get("u.user_wallet.content.balance"), Content.class);
        integration = JSON.parseObject(Pdu.dp.get("u.user_wallet.content.integration"), Content.class);
        list = JSON.parseArray(Pdu.dp.get("u.user_wallet.list"), Tab.class);

        // A card can parse to null when its string is absent, so its amount is set only if the
        // card exists. The integration card shows the same integral value that is stored in
        // integral.
        if (balance != null) balance.amount = Pdu.dp.get("p.user.profile.balance");
        integral = Pdu.dp.get("p.user.profile.integral");
        coupon = Pdu.dp.get("p.user.profile.coupon");
        if (integration != null) integration.amount = Pdu.dp.get("p.user.profile.integral");
    }

    public static class Content{
        public String text;
        public String amount;
        public ApiStructure.Button btn;
    }

    public static class Tab{
        public String text;
        public String type;
    }
}
