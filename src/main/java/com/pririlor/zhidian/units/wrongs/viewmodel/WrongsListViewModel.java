package com.pririlor.zhidian.units.wrongs.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Title and subject tabs of the wrongs list: the subjects of the user's subject group, and the
 * position of the subject chosen last (0 when none matches).
 */
public class WrongsListViewModel extends ApiStructure {
    public String title;
    public List<SubjectBean> subjectList = new ArrayList<>();
    public int position = 0;

    @Override
    public void load() {
        title = Pdu.dp.get("u.wrongs.topbar.title");
        subjectList.clear();
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(SubjectHelper.getSubjectBySg(Pdu.dp.get("p.user.profile.subjectgroup"))));
        position = 0;
        String key = SubjectHelper.getUserChoosedKey();
        for (int i = 0; i < subjectList.size(); i++) {
            if (TextUtils.equals(key, subjectList.get(i).key)) {
                position = i;
            }
        }
    }

    public void savePosition(int position) {
        this.position = position;
        if (subjectList.size() > position) {
            SubjectHelper.saveUserChoosedKey(subjectList.get(position).key);
        }
    }
}
