/*
 * Builds the data for one special exam's cover screen from the Pdu.dp store. It sets the top bar
 * title and a ranking link that carries the exam id and the user code. It parses the exam item
 * from p.special_exam.<id>, then overlays the user's stored progress and a bukao flag.
 */
package com.pririlor.zhidian.units.special_exam.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.units.special_exam.model.SpecialExamItemBean;
import com.pririlor.zhidian.utils.JsonUtil;

public class SpecialCoverViewModel extends ApiStructure {
    public SpecialExamItemBean exam;
    public String rankUrl;
    public String id;
    public String title;

    public SpecialCoverViewModel() {
    }

    public void load(String exam_id) {
        this.id = exam_id;
        this.load();
    }

    /**
     * Uses whatever id currently holds, so set id or call load(String) first.
     */
    @Override
    public void load() {
        title = Pdu.dp.get("u.special_exam.exam.topbar.title");
        rankUrl = Pdu.dp.get("u.special_exam.exam.ranking")
                + "?id=" + id + "&code=" + Pdu.dp.get("p.user.profile.uniquecode");
        exam = JsonUtil.toJSONObject(Pdu.dp.get("p.special_exam." + id), SpecialExamItemBean.class);

        if (null != exam) {
            exam.id = id;
            JSONObject progress = Pdu.dp.getJsonObject("p.user.progress.special." + id);
            if (null != progress)
            {
                exam.status = progress.getInteger("status");
                exam.ranking = progress.getString("ranking");
                exam.user_score = progress.getString("score");
                exam.exam_id= progress.getString("id");
                exam.answer_number = progress.getInteger("answer_number");
                exam.answer_time = progress.getInteger("answer_time");
            }
            // For id 12 and qv_no 3 this reads p.user.progress.exam.12_3; bukao is set only when
            // that entry is non-empty, not {}, and has status 0.
            String examStr=Pdu.dp.get("p.user.progress.exam."+id+"_"+ exam.qv_no);
            if(!TextUtils.isEmpty(examStr)&&!TextUtils.equals("{}",examStr)
                    &&TextUtils.equals(JsonUtil.getJsonData(examStr,"status"),"0")){
                exam.bukao=true;
            }
        }
    }


}
