/*
 * Reads the monthly task page title and its left and right button texts from Pdu.dp in load().
 */
package com.pririlor.zhidian.units.task.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;

public class TaskDetailsViewModel extends ApiStructure {

    public String title, btn_left, btn_right;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.page_month.topbar.title");
        btn_left = Pdu.dp.get("u.task.page_month.btn.left");
        btn_right = Pdu.dp.get("u.task.page_month.btn.right");
    }

    /**
     * Appends the task id and the user's unique code as query parameters to the configured rank
     * address.
     */
    public String buildRankUrl(String id) {
        return Pdu.dp.get("u.task.page_month.rank") + "?id=" + id + "&code=" + Pdu.dp.get("p.user.profile.uniquecode");
    }
}
