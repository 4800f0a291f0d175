/*
 * Reads every text of the coupon list, add and detail pages, together with the user's coupon list,
 * from Pdu.dp keys in one load() call. Lists arrive as JSON arrays parsed by JsonUtil. The pages
 * read the public fields after load(), and the description and notes lists are joined into one
 * text for display.
 */
package com.pririlor.zhidian.units.coupon.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.CouponBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

/**
 * Texts of the coupon pages (u.coupon.*) and the user's coupons (p.user.coupon).
 */
public class CouponViewModel extends ApiStructure {
    public String title, right;
    public List<CouponBean> coupons;
    public String exchange_title, exchange_btn, explain_title;
    public List<String> explain;
    public String detail_title, detail_btn, notes_title;
    public List<String> notes;

    @Override
    public void load() {
        title = Pdu.dp.get("u.coupon.topbar.title");
        right = Pdu.dp.get("u.coupon.topbar.right.text");
        // The coupons are parsed from the p.user.coupon JSON into CouponBean objects; the list
        // page treats null and empty the same.
        coupons = JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"), CouponBean.class);
        exchange_title = Pdu.dp.get("u.coupon.page_add.topbar.title");
        exchange_btn = Pdu.dp.get("u.coupon.page_add.btn");
        explain_title = Pdu.dp.get("u.coupon.page_add.description.label");
        explain = JsonUtil.toJSONArray(Pdu.dp.get("u.coupon.page_add.description.text"), String.class);
        detail_title = Pdu.dp.get("u.coupon.page_detail.topbar.title");
        detail_btn = Pdu.dp.get("u.coupon.page_detail.btn");
        notes_title = Pdu.dp.get("u.coupon.page_detail.notes.label");
        notes = JsonUtil.toJSONArray(Pdu.dp.get("u.coupon.page_detail.notes.text"), String.class);
    }

    public String getExplainContent() {
        return lines(explain);
    }

    public String getNotesContent() {
        return lines(notes);
    }

    /**
     * Appends a newline after each entry, so ["a","b"] gives "a\nb\n". A null list gives an empty
     * string rather than failing.
     */
    private static String lines(List<String> list) {
        StringBuilder content = new StringBuilder();
        if (list != null) {
            for (String line : list) content.append(line).append("\n");
        }
        return content.toString();
    }
}
