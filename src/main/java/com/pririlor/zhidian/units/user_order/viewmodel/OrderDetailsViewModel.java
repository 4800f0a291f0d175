/*
 * Loads the order detail page's title, its extra-info label and its list of extra-info lines from
 * the Pdu.dp store by key, and joins those lines for display. load must run before getExContent,
 * which iterates ex_content.
 */
package com.pririlor.zhidian.units.user_order.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

public class OrderDetailsViewModel extends ApiStructure {
    public String topbar_title;
    public List<String> ex_content;
    public String ex_lable;

    @Override
    public void load() {
        topbar_title = Pdu.dp.get("u.user_order.detail.topbar.title");

        ex_lable = Pdu.dp.get("c.other.order.label");
        ex_content = JsonUtil.toJSONArray(Pdu.dp.get("c.other.order.content"), String.class);
    }

    public String getExContent() {
        String content = "";
        // Each line gets a trailing newline, so ["a","b"] gives "a\nb\n".
        for (String item : ex_content) {
            content += "" + item + "\n";
        }
        return content;
    }
}
