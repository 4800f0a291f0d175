/*
 * Loads the feedback screen content from Pdu.dp: a list of entries plus two bottom entries, one
 * for online contact and one for calling, each a Content parsed from JSON. The number field of
 * each bottom entry is then overwritten from the matching contact value.
 */
package com.pririlor.zhidian.units.settings.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.pdu.base.ApiStructure;

import java.io.Serializable;
import java.util.List;

public class FeedbackViewModel extends ApiStructure {

    public List<Content> list;
    public Content online;
    public Content call;

    @Override
    public void load() {
        list = JSON.parseArray(Pdu.dp.get("u.settings.feedback.list"), Content.class);

        online = JSON.parseObject(Pdu.dp.get("u.settings.feedback.bottom.online"), Content.class);
        call = JSON.parseObject(Pdu.dp.get("u.settings.feedback.bottom.call"), Content.class);

        // Skipped when the JSON parse yields null, for example when the value is absent.
        if (online != null) {
            online.number = Pdu.dp.get("c.other.contact.qq.value");
        }

        if (call != null) {
            call.number = Pdu.dp.get("c.other.contact.service.value");
        }
    }

    public static class Content implements Serializable {
        public String type;
        public String label;
        public String number;
        public String text;
    }
}
