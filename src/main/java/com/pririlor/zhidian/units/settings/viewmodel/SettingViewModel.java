/*
 * Loads the settings screen title and its list of line buttons from Pdu.dp, parsing each button
 * from JSON into a LineButton with a type, a display name and a cmd string.
 */
package com.pririlor.zhidian.units.settings.viewmodel;

import androidx.annotation.StringDef;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.pdu.base.ApiStructure;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SettingViewModel extends ApiStructure {

    public String title;
    public List<LineButton> buttons;

    @Override
    public void load() {
        title = Pdu.dp.get("u.settings.topbar.title");
        buttons = JSON.parseArray(Pdu.dp.get("u.settings.main"), LineButton.class);
    }

    public static class LineButton implements Serializable {
        public static final String UPGRADE = "upgrade";
        public static final String FEEDBACK = "feedback";
        public static final String PASSWORD = "password";
        public static final String WEBVIEW = "webview";

        /**
         * With SOURCE retention the allowed values are checked only by tooling on Java code; JSON
         * parsing can still put any string in type.
         */
        @StringDef({UPGRADE, FEEDBACK, PASSWORD, WEBVIEW})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        public @Type String type;
        public String name;
        public String cmd;
    }
}
