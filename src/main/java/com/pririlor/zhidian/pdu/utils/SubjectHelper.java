package com.pririlor.zhidian.pdu.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.App;
import com.pririlor.zhidian.model.SubjectBean;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

/**
 * The subjects of a subject group (p.subjectgroup), in the order the user arranged them, and the
 * subject the user chose last. The user's choices are kept in the preferences file "subject".
 */
public class SubjectHelper {
    private static final String CHOOSED = "choosed_key", SORT_CHANGED = "sort_changed", ORDER = "order_";

    /** The subject keys of the child group sgKey: those the user ordered first, in that order, then the rest. */
    public static ArrayList<String> getSubjectBySg(String sgKey) {
        ArrayList<String> keys = new ArrayList<>();
        JSONArray groups = Pdu.dp.getJsonArray("p.subjectgroup");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONArray children = groups.getJSONObject(i).getJSONArray("child");
            for (int j = 0; children != null && j < children.size(); j++) {
                JSONObject child = children.getJSONObject(j);
                if (TextUtils.equals(sgKey, child.getString("key"))) {
                    List<String> subjects = JSON.parseArray(child.getString("subject"), String.class);
                    if (subjects != null) keys.addAll(subjects);
                }
            }
        }
        List<String> order = JsonUtil.toJSONArray((String) prefs().getSharedPreference(ORDER + sgKey, ""), String.class);
        if (order == null) return keys;
        ArrayList<String> sorted = new ArrayList<>();
        for (String key : order) if (keys.contains(key) && !sorted.contains(key)) sorted.add(key);
        for (String key : keys) if (!sorted.contains(key)) sorted.add(key);
        return sorted;
    }

    /** The subjects p.subject.&lt;key&gt; of the keys, in their order; unknown keys are left out. */
    public static List<SubjectBean> getSubjectBeansByKeys(List<String> keys) {
        List<SubjectBean> beans = new ArrayList<>();
        for (String key : keys) {
            SubjectBean bean = JsonUtil.toJSONObject(Pdu.dp.get("p.subject." + key), SubjectBean.class);
            if (bean != null) beans.add(bean);
        }
        return beans;
    }

    public static String getUserChoosedKey() {
        return (String) prefs().getSharedPreference(CHOOSED, "");
    }

    public static void saveUserChoosedKey(String key) {
        prefs().put(CHOOSED, key);
    }

    /** Keeps the user's order of the group's subjects and marks the order as changed. */
    public static void saveSubjectBySg(String sgKey, List<String> orderedKeys) {
        prefs().put(ORDER + sgKey, JSON.toJSONString(orderedKeys));
        saveUserSortChanged("1");
    }

    /** "1" after the user reordered subjects, until a page that shows them resets it to "0". */
    public static String getUserSortChanged() {
        return (String) prefs().getSharedPreference(SORT_CHANGED, "0");
    }

    public static void saveUserSortChanged(String changed) {
        prefs().put(SORT_CHANGED, changed);
    }

    private static SharedPreferencesHelper prefs() {
        return new SharedPreferencesHelper(App.Companion.getContext(), "subject");
    }
}
