package com.pririlor.zhidian.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.net.liantigou.pdu.Json;

/** Reads replies and data-pool texts: dotted paths, and parsing that gives null instead of throwing. */
public class JsonUtil {

    /** The text at a dotted path ("rt.d.data"): strings raw, objects and arrays as JSON; "" when absent. */
    public static String getJsonData(String json, String path) {
        if (json == null || json.isEmpty()) return "";
        String text = Json.text(Json.node(json, path));
        return text == null ? "" : text;
    }

    public static String getJsonData(JSONObject obj, String path) {
        if (obj == null) return "";
        String text = Json.text(Json.node(obj, path));
        return text == null ? "" : text;
    }

    public static JSONArray toJSONArray(String json) {
        Object node = Json.parse(json);
        return node instanceof JSONArray ? (JSONArray) node : null;
    }

    public static <T> List<T> toJSONArray(String json, Class<T> cls) {
        JSONArray array = toJSONArray(json);
        try {
            return array == null ? null : array.toJavaList(cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JSONObject toJSONObject(String json) {
        Object node = Json.parse(json);
        return node instanceof JSONObject ? (JSONObject) node : null;
    }

    public static <T> T toJSONObject(String json, Class<T> cls) {
        JSONObject obj = toJSONObject(json);
        try {
            return obj == null ? null : obj.toJavaObject(cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The JSON object text with one top-level key set to a new value. */
    public static String replaceValue(String json, String key, Object value) {
        JSONObject obj = toJSONObject(json);
        if (obj == null) obj = new JSONObject();
        obj.put(key, value);
        return JSON.toJSONString(obj);
    }
}
