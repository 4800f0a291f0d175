package com.pririlor.zhidian.units.wrongs.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

/**
 * Tabs of the wrongs page from u.wrongs.tab: key "point" (by knowledge point) or "qv" (by
 * question bank), and the tab's name.
 */
public class WrongsViewModel extends ApiStructure {
    public List<Tab> tabs;

    @Override
    public void load() {
        tabs = JsonUtil.toJSONArray(Pdu.dp.get("u.wrongs.tab"), Tab.class);
    }

    public static class Tab {
        public String key;
        public String name;
    }
}
