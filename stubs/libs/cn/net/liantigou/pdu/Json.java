// Replacement for the framework library cn.net.liantigou.pdu: dotted-path reads over fastjson trees,
// shared by the data pool and the app's JsonUtil.
package cn.net.liantigou.pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class Json {
    private Json() {
    }

    /** Parses JSON text to a JSONObject or JSONArray; anything else comes back as it was. */
    public static Object parse(Object value) {
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    return JSON.parse(s);
                } catch (RuntimeException ignored) {
                    return value;
                }
            }
        }
        return value;
    }

    /** The node at a dotted path ("a.b.0.c"); JSON text met on the way is descended into. Null if absent. */
    public static Object node(Object root, String path) {
        Object node = root;
        if (path == null || path.isEmpty()) return node;
        for (String key : path.split("\\.")) {
            node = parse(node);
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).get(key);
            } else if (node instanceof JSONArray && key.matches("\\d+") && Integer.parseInt(key) < ((JSONArray) node).size()) {
                node = ((JSONArray) node).get(Integer.parseInt(key));
            } else {
                return null;
            }
            if (node == null) return null;
        }
        return node;
    }

    /** A node as text: strings as they are, numbers and booleans by toString, objects and arrays as JSON. */
    public static String text(Object node) {
        if (node == null) return null;
        if (node instanceof String) return (String) node;
        if (node instanceof JSONObject || node instanceof JSONArray) return JSON.toJSONString(node);
        return String.valueOf(node);
    }
}
