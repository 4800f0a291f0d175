/*
 * Builds the data for the my-course page from string lookups in Pdu.dp. load fills the page title
 * and two buttons parsed from JSON, then builds the course list. It reads the user's virtual
 * course entries, looks up each product under "p.product." plus the entry's key, and copies the
 * entry's expiry onto that product.
 */
package com.pririlor.zhidian.units.mycourse.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCourseViewModel extends ApiStructure {
    public String title;
    public Button history;
    public Button cache;
    public List<ProductBean> myCourse;

    @Override
    public void load() {
        title = Pdu.dp.get("u.mycourse.topbar.title");
        history = JsonUtil.toJSONObject(Pdu.dp.get("u.mycourse.history"), Button.class);
        cache = JsonUtil.toJSONObject(Pdu.dp.get("u.mycourse.download"), Button.class);

        // A new list is made on each load, so calling load again replaces the courses instead of
        // appending to them. If the entry list parses to null, the list stays empty. Entries whose
        // product lookup parses to null are skipped, so the list can be shorter than the entry
        // list.
        myCourse = new ArrayList<>();
        List<Virtual> list = JsonUtil.toJSONArray(Pdu.dp.get("p.user.virtual_goods.course"), Virtual.class);
        if (list != null) {
            for (Virtual item : list) {
                ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + item.key), ProductBean.class);
                if (product != null) {
                    product.expiry = item.expiry;
                    myCourse.add(product);
                }
            }
        }
    }

    /**
     * Shape of one parsed course entry: key selects the product to look up, and expiry is copied
     * onto that product.
     */
    private static class Virtual {
        public String key;
        public String expiry;
    }
}
