/*
 * Reads a title and a JSON array of categories from the strings Pdu.dp.get returns for two keys,
 * then exposes the loaded object through a static accessor.
 */
package com.pririlor.zhidian.units.news.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.List;

public class NewsViewModel extends ApiStructure {

    /**
     * Null until load has run; afterwards it holds the object that loaded last.
     */
    private static NewsViewModel instance;

    public static NewsViewModel getInstance() {
        return instance;
    }

    public String title;
    public List<Category> categories;
    @Override
    public void load() {
        this.title = Pdu.dp.get("u.news.topbar.title");
        this.categories = JSON.parseArray(Pdu.dp.get("p.news_tag"), Category.class);

        instance = this;
    }

    public static class Category implements Serializable {
        public String id;
        public String name;
    }
}
