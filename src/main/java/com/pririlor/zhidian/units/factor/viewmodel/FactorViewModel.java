/*
 * Gathers the factor screens' texts, tab list, user factor and add-page tips from Pdu.dp keys in
 * load, then answers display questions from those fields. load must run first: canShowAddUserBtn
 * reads factor and getAddTips reads addTips.
 */
package com.pririlor.zhidian.units.factor.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

public class FactorViewModel extends ApiStructure {
    public String pageTitle;
    public String shareBtn;
    public String shareUrl;
    public String numText1;
    public String numText2;
    public String numText3;


    /**
     * One tab parsed from the u.factor.tab JSON array.
     */
    public static class Tab {
        public String key;
        public String text;
    }
    public List<Tab> tab;
    public String bottomButton;
    /**
     * Current user's factor data parsed from p.user.factor; level decides whether the add-user
     * button appears.
     */
    public static class Factor {
        public String name;
        public String text;
        public String avatar;
        public int level;
    }
    public Factor factor;
    public String lowerBottomButton;
    public String addBottomButton;
    public String addPageTitle;
    public String addTipsTitle;
    public List<String> addTips;

    @Override
    public void load() {
        this.pageTitle = Pdu.dp.get("u.factor.topbar.title");
        this.shareBtn = Pdu.dp.get("u.factor.content1.text");
        this.shareUrl = Pdu.dp.get("u.factor.content1.url");
        this.numText1 = Pdu.dp.get("u.factor.content2.text1");
        this.numText2 = Pdu.dp.get("u.factor.content2.text2");
        this.numText3 = Pdu.dp.get("u.factor.content2.text3");
        this.bottomButton = Pdu.dp.get("u.factor.btn");
        this.tab = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.tab"), Tab.class);
        this.factor = JsonUtil.toJSONObject(Pdu.dp.get("p.user.factor"),Factor.class);
        // The avatar comes from the profile icon key rather than the factor JSON, overwriting any
        // parsed value.
        this.factor.avatar = Pdu.dp.get("p.user.profile.icon");

        this.lowerBottomButton = Pdu.dp.get("u.factor.page_lower.btn");
        this.addBottomButton = Pdu.dp.get("u.factor.page_add.btn");
        this.addPageTitle = Pdu.dp.get("u.factor.page_add.topbar.title");
        this.addTipsTitle = Pdu.dp.get("u.factor.page_add.description.label");
        this.addTips = JsonUtil.toJSONArray(Pdu.dp.get("u.factor.page_add.description.text"), String.class);
    }
    public boolean canShowAddUserBtn(){
        // True only for a non-empty bottomButton text and factor level 1.
        return !TextUtils.isEmpty(bottomButton)&&factor.level==1;
    }

    /**
     * Appends a newline after every tip, so tips a and b give a, newline, b, newline; null or
     * empty addTips give an empty string.
     */
    public String getAddTips(){
        String _tips = "";
        if(addTips!=null&&addTips.size()>0){
            for (String tip : addTips) {
                _tips+= tip+"\n";
            }
        }
        return _tips;
    }
}
