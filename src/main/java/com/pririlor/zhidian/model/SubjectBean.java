/*
 * Subject model with profile-based filtering. filter removes in place the subjects that canShow
 * rejects. getWithUserSubjectGroup builds the subjects of the profile's subject group from entries
 * read through Pdu.dp.
 */
package com.pririlor.zhidian.model;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class SubjectBean {
    public String key;
    public String name, shortname,status,questiontotal;
    public List<String> sg_keys,area;
    public boolean check;

    /**
     * Uses the same rule as NewsBean.canShowHome. With no sg_keys and no area every subject shows;
     * otherwise a non-empty list hides it only when the matching profile value is set and absent
     * from the list.
     */
    public boolean canShow() {
        if ((sg_keys == null || sg_keys.size() <= 0) && (area == null || area.size() <= 0))
            return true;

        String sg_key = Pdu.dp.get("p.user.profile.subjectgroup");
        if (sg_keys != null && sg_keys.size() > 0 && !TextUtils.isEmpty(sg_key) && !sg_keys.contains(sg_key))
            return false;

        String areaValue=Pdu.dp.get("p.user.profile.area");
        if (area != null && area.size() > 0 && !TextUtils.isEmpty(areaValue)&&!area.contains(areaValue))
            return false;

        return true;
    }

    /**
     * Mutates and returns the same list. After a removal, i steps back so that the element shifted
     * into slot i is checked too; removing index 2 of 5, for example, re-examines the new index 2.
     * Null or empty input comes back unchanged.
     */
    public static List<SubjectBean> filter(List<SubjectBean> list) {
        if (list != null && list.size() > 0)
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).canShow()) {
                    list.remove(i);
                    i--;
                }
            }
        return list;
    }

    /**
     * Walks each group's child array under "p.subjectgroup". For every child whose key equals the
     * profile subject group, it parses the "subject" key list and turns each "p.subject.<key>"
     * entry into a SubjectBean, skipping nulls. A key that matches in several groups adds its
     * subjects more than once.
     */
    public static List<SubjectBean> getWithUserSubjectGroup() {
        List<SubjectBean> optional = new ArrayList<>();
        String sgKey = Pdu.dp.get("p.user.profile.subjectgroup");
        JSONArray groupArray = Pdu.dp.getJsonArray("p.subjectgroup");
        for (int i = 0; i < groupArray.size(); i++) {
            JSONArray childArray = groupArray.getJSONObject(i).getJSONArray("child");
            for (int j = 0; j < childArray.size(); j++) {
                if (TextUtils.equals(sgKey, childArray.getJSONObject(j).getString("key"))) {
                    List<String> subs = JSON.parseArray(childArray.getJSONObject(j).getString("subject"), String.class);
                    if (subs != null && subs.size() > 0)
                        for (String subKey : subs) {
                            SubjectBean item = JSON.parseObject(Pdu.dp.get("p.subject." + subKey), SubjectBean.class);
                            // 应该不会为null
                            if (item != null) {
                                optional.add(item);
                            }
                        }
                }
            }
        }
        return optional;
    }
}
