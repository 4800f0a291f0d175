/*
 * Loads the message screen's top-bar title from `Pdu.dp`; `load()` does not fill `continueBtn` or
 * the nested `Common` text holders.
 */
package com.pririlor.zhidian.units.message.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;

public class MessageViewModel extends ApiStructure {
    public String title;
    public ApiStructure.Button continueBtn;

    @Override
    public void load() {
        title=Pdu.dp.get("u.message.topbar.title");
    }
    /**
     * Plain holder for coupon and expiry texts plus the add, buy and free usability labels.
     */
    public static class Common{
        public String coupon;
        public String expiry;
        public Usability usability;
        public static class Usability{
            public String add;
            public String buy;
            public String free;
        }
    }
}
