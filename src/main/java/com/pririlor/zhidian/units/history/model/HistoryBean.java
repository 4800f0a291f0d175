/*
 * History data split into two item lists, week and other. Each Item turns its type and its Source
 * into display text. For practice sources, the description comes from progress counts that Source
 * reads from the Pdu.dp store and writes into its own fields. Building a description therefore
 * changes the Source it is called on.
 */
package com.pririlor.zhidian.units.history.model;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

public class HistoryBean {


    public List<Item> week;
    public List<Item> other;

    public static class Item {

        public String name;
        public String type;
        public String no;
        public String item_no;
        public Source source;

        // course 课程  question_set 题集
        public String typeName() {
            String name = "";
            // A null type throws here. Any type other than the two cases yields an empty string.
            switch (type) {
                case "course":
                    name = "课程";
                    break;
                case "question_set":
                    name = "题集";
                    break;
            }

            return name;
        }

        public String itemDesc() {
            String desc = "";
            switch (source.type) {
                case "vod":
                case "voice":
                    // Time and progress are joined by four spaces; "live" and other types fall
                    // through to an empty description.
                    desc = source.time + "    " + source.progress;
                    break;
                case "practice":
                    // The item's no is used as the product number, so the record key is
                    // p.user.progress.qv.<item no>_<source no>.
                    desc = source.buildDesc(no);
                    break;
            }
            return desc;
        }
    }

    public static class Source {

        public String time;
        public String name;
        public String type;
        public String no;
        public String progress;

        public String question_number;
        /**
         * Counts start at zero and are overwritten whenever buildRecord runs.
         */
        public int exercise = 0;
        public int wrong = 0;
        public int consolidate = 0;

        /**
         * Counts are reset first so a missing record leaves zeros, not stale values. The key is
         * p.user.progress.qv.<product no>_<source no>.
         */
        public void buildRecord(Source source, String productNo) {
            source.exercise = 0;
            source.wrong = 0;
            source.consolidate = 0;

            JSONObject question_record = JsonUtil.toJSONObject(Pdu.dp.get("p.user.progress.qv." + productNo + "_" + source.no));
            if (question_record != null) {
                // A record that is found must hold all three keys, because each Integer is unboxed
                // into an int field.
                source.exercise = question_record.getInteger("exercise");
                source.wrong = question_record.getInteger("wrong");
                source.consolidate = question_record.getInteger("consolidate");
            }
        }

        public String buildDesc(String productNo) {
            buildRecord(this, productNo);
            // With exercise 12, question_number "30", consolidate 3 and wrong 5, this gives
            // "已练：12/30        巩固：3/5". The consolidate count is shown over the wrong count.
            return "已练：" + exercise + "/" + question_number + "        巩固：" + consolidate + "/" + wrong;
        }
    }
}
