package com.pririlor.zhidian.units.subjectgroup.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.model.SubjectGroupBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;

import java.util.ArrayList;
import java.util.List;

/**
 * The subject groups a user can choose from: "p.subjectgroup", each with its children.
 */
public class SubjectGroupViewModel extends ApiStructure {
    public List<SubjectGroupBean> list = new ArrayList<>();

    @Override
    public void load() {
        List<SubjectGroupBean> groups = JSON.parseArray(Pdu.dp.get("p.subjectgroup"), SubjectGroupBean.class);
        list = groups == null ? new ArrayList<>() : groups;
    }
}
