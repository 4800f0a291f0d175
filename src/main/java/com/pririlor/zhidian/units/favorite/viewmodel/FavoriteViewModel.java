/*
 * Pulls the favorites screen's labels and tab list from the Pdu.dp store, and turns the user's
 * favorites into product beans. getFavorite reads the favorites array under one tag and looks up
 * each entry's "no" under p.product, copying the entry's addtime onto the bean. getTab searches
 * the list that load() fills, so load() must run first.
 */
package com.pririlor.zhidian.units.favorite.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteViewModel extends ApiStructure {

    public String title;
    public String study_label;
    public List<Tab> tab;

    @Override
    public void load() {
        this.title = Pdu.dp.get("u.favorite.topbar.title");
        this.study_label = Pdu.dp.get("u.favorite.common.study");
        this.tab = JsonUtil.toJSONArray(Pdu.dp.get("u.favorite.tab"), Tab.class);
    }

    public List<ProductBean> getFavorite(String tag) {
        List<ProductBean> beans = new ArrayList<>();
        // With no product catalogue no favorite can be resolved, so an empty list comes back
        // early.
        if (Pdu.dp.getJsonObject("p.product") == null) {
            return beans;
        }

        // p.user.favorite.tag
        JSONArray favorites = Pdu.dp.getJsonArray("p.user.favorite." + tag);
        if (favorites == null) {
            return beans;
        }

        for (int i = 0; i < favorites.size(); i++) {
            JSONObject favorite = favorites.getJSONObject(i);
            // Entries whose product lookup gives null are skipped, so the result can be shorter
            // than the favorites array.
            ProductBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + favorite.getString("no")), ProductBean.class);
            if (bean != null) {
                bean.collectTime = favorite.getString("addtime");
                beans.add(bean);
            }
        }

        return beans;
    }


    public static class Tab {
        public String key;
        public String name;
    }

    public Tab getTab(String tabName) {
        for (Tab tab : tab) {
            // Containment, not equality: a name such as "My courses" matches a tab named
            // "courses". The first match in list order wins, and null means none matched.
            if (tabName.contains(tab.name)) {
                return tab;
            }
        }
        return null;
    }
}
