package com.pririlor.zhidian.units.special_exam.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.units.special_exam.model.SpecialExamItemBean;
import com.pririlor.zhidian.units.special_exam.model.SpecialGroupBean;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;

public class SpecialGroupViewModel extends ApiStructure {

    public SpecialGroupBean specialGroup;
    public String id;

    public SpecialGroupViewModel() {
    }

    /**
     * id must be set before load(), which builds the group key from it.
     */
    public void load(String group_id) {
        this.id = group_id;
        this.load();
    }

    @Override
    public void load() {
        specialGroup = JsonUtil.toJSONObject(Pdu.dp.get("p.exam_item." + id), SpecialGroupBean.class);
        if (null != specialGroup) {
            // items is rebuilt on every load, one entry per child id with exam data, in child order;
            // it is left untouched when child is null.
            if (null != specialGroup.child) {
                specialGroup.items = new ArrayList<>();
                SpecialExamItemBean item = null;
                JSONObject progress = null;
                for (String exam_id : specialGroup.child) {
                    item = JsonUtil.toJSONObject(Pdu.dp.get("p.special_exam." + exam_id), SpecialExamItemBean.class);
                    // An exam with no stored data yet is left out of the list.
                    if (null == item) continue;
                    item.id = exam_id;
                    progress = Pdu.dp.getJsonObject("p.user.progress.special." + exam_id);
                    // Only status, ranking and score are copied here, fewer fields than the cover
                    // view model takes.
                    if (null != progress) {
                        item.status = progress.getInteger("status");
                        item.ranking = progress.getString("ranking");
                        item.user_score = progress.getString("score");
                    }
                    specialGroup.items.add(item);
                }
            }
        }
    }


}
