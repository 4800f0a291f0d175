/*
 * Loads the stores page setup from Pdu.dp into public fields and keeps the last loaded model in a
 * static field. getInstance() returns null until load() has run once. Afterwards, getProductByCate
 * turns a category's child keys into the product records stored under "p.product." keys.
 */
package com.pririlor.zhidian.units.stores.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoresViewModel extends ApiStructure {
    public String title;

    public boolean search;
    public boolean cart;

    public List<Category> categories;

    private static StoresViewModel instance;
    public static StoresViewModel getInstance() {
        return instance;
    }

    @Override
    public void load() {
        title = Pdu.dp.get("u.stores.topbar.label.text");
        // Both flags only test whether the key exists under the top bar's right-side object, not
        // what value it holds.
        search = Pdu.dp.getJsonObject("u.stores.topbar.right").containsKey("search");
        cart = Pdu.dp.getJsonObject("u.stores.topbar.right").containsKey("cart");
        // The "p.stores" value is parsed as a JSON array, and each element becomes one Category.
        categories = JSON.parseArray(Pdu.dp.get("p.stores"), Category.class);

        // This is assigned only after every field is filled, so getInstance() never hands out a
        // model that load() has only partly filled.
        instance = this;
    }

    /**
     * Returns only the children that have data and pass canShow(), in the order of category.child.
     * For child ["a","b"], the keys "p.product.a" and "p.product.b" are read.
     */
    public List<ProductBean> getProductByCate(Category category){
        List<ProductBean> res = new ArrayList<>();
        // A category with no child list gives an empty list, not null.
        if(category.child == null){
            return res;
        }
        for (String key : category.child){
            String json = Pdu.dp.get("p.product." + key);
            // Keys with empty or missing data are skipped rather than parsed.
            if(!TextUtils.isEmpty(json)){
                ProductBean productBean = JSON.parseObject(json, ProductBean.class);
                if(productBean.canShow()){
                    res.add(productBean);
                }
            }
        }

        return res;
    }

    public static class Category implements Serializable {
        public String id;
        public String name;

        public List<String> child;
    }



}
