/*
 * Fills the correction screen's title and selectable options from two keys in Pdu.dp. The options
 * are parsed from a JSON array into Option objects, each with a key, display text and a check
 * flag.
 */
package com.pririlor.zhidian.units.do_exercises.viewmodel;

import cn.net.liantigou.pdu.Pdu;

import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

public class ErrorCorrectionViewModel extends ApiStructure {
    public String title;

    public List<Option> options;

    @Override
    public void load() {
        title = Pdu.dp.get("u.do_exercises.correct.topbar.title");
        options = JsonUtil.toJSONArray(Pdu.dp.get("u.do_exercises.correct.options"), Option.class);
    }

    public static class Option{
        public String key;
        public String text;
        public boolean check;
    }
}
