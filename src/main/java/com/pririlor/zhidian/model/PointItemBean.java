/*
 * Knowledge-point tree node. Its exercise, wrong and consolidate counts are rebuilt from progress
 * entries read per key through Pdu.dp.get, summed up the tree by buildRecord and formatted by
 * buildDesc. needShare checks the node against the user's shared points.
 */
package com.pririlor.zhidian.model;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PointItemBean{
    public String key;
    public String name;
    public int questiontotal;
    public int share;
    public List<PointItemBean> child;

    public boolean fold=true;

    // local...
    public int exercise,wrong,consolidate;

    /**
     * True when share is 1 and key is not in the "p.user.share_point" list. A null list counts as
     * empty.
     */
    public boolean needShare() {
        List<String> list = JsonUtil.toJSONArray(Pdu.dp.get("p.user.share_point"), String.class);
        if (list == null)
            list = new ArrayList<>();
        if (share == 1 && !list.contains(key))
            return true;
        return false;
    }


    /**
     * Acts on item, not on this. It sets item's counts from its own progress entry, or to 0 when
     * there is none, then recurses into each child and adds the child's totals. For example, an
     * own count of 2 and children with 3 and 4 end at 9.
     */
    public void buildRecord(PointItemBean item) {
        JSONObject jsonObject = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.point." + item.key));
        if (jsonObject != null) {
            item.exercise = jsonObject.getInteger("exercise");
            item.wrong = jsonObject.getInteger("wrong");
            item.consolidate = jsonObject.getInteger("consolidate");
        }else{
            item.exercise = 0;
            item.wrong = 0;
            item.consolidate = 0;
        }
        if (item.child != null && item.child.size() > 0) {
            for (PointItemBean bean : item.child) {
                buildRecord(bean);
                item.exercise += bean.exercise;
                item.wrong += bean.wrong;
                item.consolidate += bean.consolidate;
            }
        }
    }

    public String buildDesc() {
        return "\u5df2\u7ec3\uff1a" + exercise + "/" + questiontotal + "        \u5de9\u56fa\uff1a" + consolidate+"/"+wrong;
    }
}
