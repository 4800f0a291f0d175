/*
 * Resolves the subject to show, then parses its knowledge-point list from the data pool into
 * points, which load replaces on every call.
 */
package com.pririlor.zhidian.units.wrongs.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.PointItemBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The knowledge-point tree p.point.&lt;subject&gt; of the user's current subject
 * (p.user.profile.subject, which the subject dialog changes; the group's first subject when unset).
 */
public class PointViewModel extends ApiStructure {
    public List<PointItemBean> points = new ArrayList<>();

    @Override
    public void load() {
        String subject = Pdu.dp.get("p.user.profile.subject");
        if (TextUtils.isEmpty(subject)) {
            List<String> keys = SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"));
            // The first key is taken only when the subject group yields at least one; otherwise
            // subject stays empty.
            subject = keys.isEmpty() ? "" : keys.get(0);
        }
        points = JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subject), PointItemBean.class);
        // toJSONArray gives null for missing, non-array or unconvertible text; replacing it keeps
        // points non-null for callers that iterate it.
        if (points == null) {
            points = new ArrayList<>();
        }
    }
}
