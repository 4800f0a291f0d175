/*
 * Holds the subject tabs for a point screen. load() records this object as the shared instance,
 * reads the title, rebuilds subjectList from the user's subject group, and then refreshPosition()
 * restores the remembered tab index. getPointData parses each subject's items on demand.
 * savePosition writes the chosen subject key back through SubjectHelper, so the next refresh
 * selects that subject again.
 */
package com.pririlor.zhidian.units.point.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.PointItemBean;
import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PointViewModel extends ApiStructure {

    /**
     * Null until load() runs; after that, getInstance returns the most recently loaded view model.
     */
    private static PointViewModel instance = null;

    public PointViewModel() {
        subjectList = new ArrayList<>();
        position = 0;
    }

    public static PointViewModel getInstance() {
        return instance;
    }

    public String title;
    public List<SubjectBean> subjectList;
    public int position;

    @Override
    public void load() {
        instance = this;
        title = Pdu.dp.get("u.point.topbar.title");
        refreshSubjectDate();
    }

    public List<PointItemBean> getPointData(String subjectKey){
        return JsonUtil.toJSONArray(Pdu.dp.get("p.point." + subjectKey), PointItemBean.class);
    }

    public void refreshSubjectDate() {
        // The public list is cleared and refilled in place, so code holding this list reference
        // sees the new subjects.
        subjectList.clear();
        ArrayList<String> subjectKeyList = SubjectHelper.getSubjectBySg(Pdu.dp.<String>get("p.user.profile.subjectgroup"));
        List<SubjectBean> subjectList = SubjectHelper.getSubjectBeansByKeys(subjectKeyList);
        this.subjectList.addAll(subjectList);
        refreshPosition();
    }

    public void refreshPosition() {
        position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Position stays 0 when the saved key is empty or matches no subject; if two subjects
        // share the key, the last match wins.
        for (int i = 0; i < subjectList.size(); i++) {
            if (key.equals(subjectList.get(i).key)) {
                this.position = i;
            }
        }
    }

    public void savePosition(int position) {
        this.position = position;
        // Only an index inside the list is persisted; a larger index still updates position but
        // leaves the saved key unchanged.
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }

}
