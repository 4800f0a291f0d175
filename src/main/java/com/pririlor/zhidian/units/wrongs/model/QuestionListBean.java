package com.pririlor.zhidian.units.wrongs.model;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.utils.JsonUtil;

/**
 * A question bank with wrong answers (wrongs/qvList): its no, name and the no of the product
 * holding it. wrong and consolidate are filled locally by buildRecord from
 * p.user.progress.qv.&lt;product_id&gt;_&lt;no&gt;.
 */
public class QuestionListBean {
    public String no;
    public String name;
    public String product_id;

    public int wrong, consolidate;

    public void buildRecord() {
        JSONObject record = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.qv." + product_id + "_" + no));
        wrong = record == null ? 0 : record.getIntValue("wrong");
        consolidate = record == null ? 0 : record.getIntValue("consolidate");
    }
}
