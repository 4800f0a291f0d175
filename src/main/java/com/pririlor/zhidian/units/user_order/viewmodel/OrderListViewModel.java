/*
 * Reads the order list page's top-bar title from the Pdu.dp store when load runs.
 */
package com.pririlor.zhidian.units.user_order.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;

public class OrderListViewModel extends ApiStructure {
    public String topbar_title;

    @Override
    public void load() {
        topbar_title = Pdu.dp.get("u.user_order.topbar.title");
    }
}
