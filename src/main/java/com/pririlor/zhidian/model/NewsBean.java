/*
 * News item whose visibility checks compare its key lists with the current profile values read
 * through Pdu.dp.get.
 */
package com.pririlor.zhidian.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.util.List;

public class NewsBean {

    public String id;
    public int view_number;
    public String title;
    public String img;
    public String time;
    public int img_type;

    public int comment;
    public int praise;

    public List<String> subject_key;
    public List<String> sg_key;
    public List<String> area;

    /**
     * True when subject_key is empty or contains key. subject_key must not be null.
     */
    public boolean canShowSubject(String key){
        if (subject_key.isEmpty() || subject_key.contains(key))
            return true;
        return false;
    }

    /**
     * When both sg_key and area are null or empty, the item shows everywhere. Otherwise it is
     * hidden only when a non-empty list lacks a profile value that is itself set, so an unset
     * subject group or area never hides it.
     */
    public boolean canShowHome(){
        if ((sg_key == null || sg_key.size() <= 0) && (area == null || area.size() <= 0))
            return true;
        String sgKey= Pdu.dp.get("p.user.profile.subjectgroup");
        if (sg_key != null && sg_key.size() > 0 && !TextUtils.isEmpty(sgKey)&& !sg_key.contains(sgKey))
            return false;

        String areaValue=Pdu.dp.get("p.user.profile.area");
        if (area != null && area.size() > 0 && !TextUtils.isEmpty(areaValue)&&!area.contains(areaValue))
            return false;
        return true;
    }

}
