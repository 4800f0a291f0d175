/*
 * Loads the clock-in page button text from Pdu.dp under a fixed key when load() runs.
 */
package com.pririlor.zhidian.units.task.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;

public class TaskClockViewModel extends ApiStructure {

    public String btn;

    @Override
    public void load() {
        btn = Pdu.dp.get("u.task.page_input.btn");
    }
}
