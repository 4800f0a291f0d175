/*
 * Supplies the search page with labels, configured hot keywords, a per-user search history kept in
 * shared preferences, and a product name search. load() must run before addHistory or
 * clearHistory, because it fills history_keywords from the stored JSON list. The search scans all
 * stored products on each call.
 */
package com.pririlor.zhidian.units.stores_product.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StroesSearchViewModel extends ApiStructure {
    private static StroesSearchViewModel instance;

    public static StroesSearchViewModel getInstance() {
        return instance;
    }

    public String title;
    public String hot;
    public String history;

    public List<String> hot_keywords;
    public List<String> history_keywords;

    private static String KEY = "";
    private SharedPreferencesHelper preferencesHelper;

    public StroesSearchViewModel(Context context) {
        // A static key per user, overwritten by each new instance.
        KEY = "history_" + Pdu.dp.get("p.user.profile.id");
        this.preferencesHelper = new SharedPreferencesHelper(context);
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores_product.page_search.topbar.title");
        hot = Pdu.dp.get("u.stores_product.page_search.main.hot.label");
        history = Pdu.dp.get("u.stores_product.page_search.main.history.label");

        hot_keywords = JSON.parseArray(Pdu.dp.get("c.other.stores_keywords"), String.class);
        // A missing keyword list and an empty one both end as an empty list.
        if (hot_keywords == null||hot_keywords.size() <= 0) {
            hot_keywords = new ArrayList<>();
        }
        history_keywords = JSON.parseArray(preferencesHelper.getSharedPreference(KEY, "[]").toString(),
                String.class);
        instance = this;
    }

    /**
     * A keyword already present is ignored rather than moved. New keywords go at the end, and past
     * 10 entries the oldest, at index 0, is dropped, so an 11th keyword evicts the first. The
     * whole list is saved after each change.
     */
    public void addHistory(String keyword){
        if (history_keywords==null){
            history_keywords = new ArrayList<>();
        }
        if (history_keywords.contains(keyword)){
            return;
        }
        history_keywords.add(keyword);
        if (history_keywords.size() > 10){
            history_keywords.remove(0);
        }
        preferencesHelper.put(KEY,JSON.toJSONString(history_keywords));
    }

    /**
     * Removes the stored key as well as the in-memory list, so the next load reads the "[]"
     * default.
     */
    public void clearHistory(){
        preferencesHelper.remove(KEY);
        history_keywords.clear();
    }

    //搜索matches内容
    public List<ProductBean> getSearchResult(String content) {
        // Returns physical goods and packages whose name contains content as a case-sensitive
        // plain substring, or an empty list when there is no product data.
        List<ProductBean> list = new ArrayList<>();
        List<ProductBean> products = new ArrayList<>();
        JSONObject jsonObject = Pdu.dp.getJsonObject("p.product");
        if (jsonObject == null)
            return list;

        for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
            ProductBean productBean = JSON.parseObject(entry.getValue().toString(), ProductBean.class);
            products.add(productBean);
        }
        for (int i = 0; i < products.size(); i++) {
            if ((TextUtils.equals(products.get(i).type, "physicalgoods") ||
                    TextUtils.equals(products.get(i).type, "package"))
                    && products.get(i).name.contains(content)) {
                list.add(products.get(i));
            }
        }
        return list;
    }
}
