/*
 * Holds the analysis of a question as deserialised from its JSON, and decides whether membership
 * locks it. needPay and getFirstIdentity both load product records from the Pdu data store under
 * p.product.<no> and parse them as ProductBean.
 */
package com.pririlor.zhidian.units.do_exercises.model;

import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.utils.JsonUtil;

import java.io.Serializable;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * The analysis of a question. identity lists the membership products (p.product.&lt;no&gt;) that
 * unlock it; an empty list means it is free.
 */
public class TAnalyze implements Serializable {
    private String text;
    private String audio;
    private String video;
    private List<TKnowledge> knowledges;
    private List<String> identity;

    /**
     * True while the analysis is locked and the user owns none of its membership products.
     */
    public boolean needPay() {
        if (identity == null || identity.isEmpty()) return false;
        for (String no : identity) {
            // Owning any one listed product unlocks the analysis. For example, identity
            // ["12","15"] with only product 15 owned returns false on the second pass.
            ProductBean product = JsonUtil.toJSONObject(Pdu.dp.get("p.product." + no), ProductBean.class);
            if (product != null && product.isOwn()) return false;
        }
        return true;
    }

    public ProductBean getFirstIdentity() {
        if (identity == null || identity.isEmpty()) return null;
        // Only the first listed product is loaded, for example to offer it. The result is null
        // when the list is null or empty.
        return JsonUtil.toJSONObject(Pdu.dp.get("p.product." + identity.get(0)), ProductBean.class);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public List<TKnowledge> getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(List<TKnowledge> knowledges) {
        this.knowledges = knowledges;
    }

    public List<String> getIdentity() {
        return identity;
    }

    public void setIdentity(List<String> identity) {
        this.identity = identity;
    }
}
