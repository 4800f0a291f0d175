/*
 * Loads the subjects of the user's subject group for editing, and saves the chosen keys back under
 * that group through SubjectHelper.
 */
package com.pririlor.zhidian.units.home.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;

import java.util.ArrayList;
import java.util.List;

public class EditSubjectViewModel extends ApiStructure
{

    public List<SubjectBean> subjectList = new ArrayList<>();
    public String userSubjectGroupKey;

    @Override
    public void load()
    {
        // The group key is read only here and reused by both other methods, so load must run
        // before refreshSubjectDate or saveSubjectKeys.
        userSubjectGroupKey = Pdu.dp.get("p.user.profile.subjectgroup");
        refreshSubjectDate();
    }

    public void refreshSubjectDate()
    {
        subjectList.clear();
        ArrayList<String> subjectKeys = SubjectHelper.getSubjectBySg(userSubjectGroupKey);
        subjectList.addAll(SubjectHelper.getSubjectBeansByKeys(subjectKeys));
    }

    public void saveSubjectKeys(List<String> keys)
    {
        SubjectHelper.saveSubjectBySg(userSubjectGroupKey, keys);
    }

}
