/*
 * Loads the result page title and its tabs from Pdu.dp when load() runs. The tab entry is a JSON
 * array parsed into key and text pairs.
 */
package com.pririlor.zhidian.units.task.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

public class TaskResultViewModel extends ApiStructure {

    public String title;
    public List<Tab> tabs;

    @Override
    public void load() {
        title = Pdu.dp.get("u.task.page_result.topbar.title");
        // tabs stays null until load() runs.
        tabs = JsonUtil.toJSONArray(Pdu.dp.get("u.task.page_result.tab"), Tab.class);
    }

    public static class Tab implements Serializable {
        public String key, text;
    }
}
