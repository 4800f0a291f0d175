/*
 * Source entry of a product that may hold children. buildDesc formats a one-line summary by type,
 * and buildRecord fills the done, wrong and consolidate counts from progress read through
 * Pdu.dp.get.
 */
package com.pririlor.zhidian.model;

import androidx.annotation.StringDef;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.utils.JsonUtil;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class ProductSourceBean implements Serializable {

    public String no, name, type, size, time, url;
    public List<ProductSourceBean> child;

    public int download;

    public String progress, live_status;
    public int mode, wrong, done, consolidate, group, is_free;
    public String number;

    public static final String
            VOD = "vod",
            EBOOK = "ebook",
            EXAM = "exam",
            LIVE = "live",
            VOICE = "voice",
            PRACTICE = "practice";

    @Retention(RetentionPolicy.SOURCE)
    @StringDef(value = {VOD, EXAM, LIVE, VOICE, PRACTICE})
    public @interface Type {
    }


    /**
     * Practice shows the total alone unless showRecord is set and mode is nonzero, in which case
     * it adds the done, wrong and consolidate counts. Exam shows the total, vod adds progress when
     * showRecord is set, live shows the time, and voice and any other type give "". A null type
     * throws, because a String switch calls hashCode.
     */
    public String buildDesc(boolean showRecord) {
        String content = "";
        switch (type) {
            case PRACTICE:
                if (!showRecord || mode == 0) {
                    content = "\u603b\u9898\u91cf:" + number;
                } else {
                    content = "\u603b\u9898\u91cf:" + number + "    \u5df2\u7ec3:" + done + "    \u9519\u9898:" + wrong + "    \u5df2\u5de9\u56fa:" + consolidate;
                }

                break;
            case EXAM:
                content = "\u603b\u9898\u91cf:" + number;
                break;
            case VOICE:
                break;
            case VOD:
                if (showRecord) {
                    content = "\u5927\u5c0f:" + size + "    \u65f6\u957f:" + time + "    \u8fdb\u5ea6:" + progress;
                } else {
                    content = "\u5927\u5c0f:" + size + "    \u65f6\u957f:" + time;
                }
                break;
            case LIVE:
                content = "\u76f4\u64ad\u65f6\u95f4:" + time;
                break;

        }
        return content;

    }

    /**
     * Resets the three counts, then either recurses into the children and sums their totals or,
     * for a leaf, reads "p.user.progress.qv.<type>_<no>" (type "x" and no "12" give
     * "p.user.progress.qv.x_12"). A leaf keeps 0 when no object is returned. Parents never read
     * their own entry, unlike PointItemBean.buildRecord.
     */
    public void buildRecord(String type, ProductSourceBean source) {
        source.done = 0;
        source.wrong = 0;
        source.consolidate = 0;
        if (source.child != null && source.child.size() > 0) {
            for (ProductSourceBean child : source.child) {
                buildRecord(type, child);
                source.done += child.done;
                source.wrong += child.wrong;
                source.consolidate += child.consolidate;
            }
        } else {
            JSONObject jsonObject = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.qv." + type + "_" + source.no));
            if (jsonObject != null) {
                source.done = jsonObject.getInteger("exercise");
                source.wrong = jsonObject.getInteger("wrong");
                source.consolidate = jsonObject.getInteger("consolidate");
            }
        }

    }


}
