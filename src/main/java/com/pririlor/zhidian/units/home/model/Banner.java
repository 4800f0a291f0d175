/*
 * Holds one banner entry and decides whether it is shown. The home screen filters it by the user's
 * subject group and area from Pdu.dp, and a subject page filters it by subject key.
 */
package com.pririlor.zhidian.units.home.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import java.util.List;

public class Banner
{

    public String img;
    public String cmd;
    public List<String> subject_key;
    public int status;
    public List<String> sg_key;
    public List<String> area;//地区判定

    /**
     * A rule applies only when its list is non-empty and the user's value is set. For example,
     * sg_key [a, b] with user group c hides the banner, while a blank user group lets it through.
     */
    public boolean canShowHome()
    {
        String userSubjectGroupKey = Pdu.dp.get("p.user.profile.subjectgroup");
        if ((sg_key != null && sg_key.size() > 0) && !TextUtils.isEmpty(userSubjectGroupKey) && !sg_key.contains(userSubjectGroupKey))
        {
            return false;
        }
        String userAreaKey = Pdu.dp.get("p.user.profile.area");
        if ((area != null && area.size() > 0) && !TextUtils.isEmpty(userAreaKey) && !area.contains(userAreaKey))
        {
            return false;
        }
        return true;
    }

    public boolean canShowSubject(String subjectKey)
    {
        // An empty subject_key list shows the banner on every subject.
        if (subject_key.isEmpty())
        {
            return true;
        }
        if (subject_key.contains(subjectKey))
        {
            return true;
        }
        return false;
    }
}
