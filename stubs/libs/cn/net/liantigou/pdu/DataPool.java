// Replacement for the framework library cn.net.liantigou.pdu: the data pool (Pdu.dp), one JSON tree of
// c.* config, p.* catalogue and user data, u.* unit config, l.* local state and s.* pending submits,
// kept in a file so that it survives restarts.
package cn.net.liantigou.pdu;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataPool {
    private final File file;
    private JSONObject root;
    private long queueSeq;

    DataPool(Context context) {
        file = new File(context.getFilesDir(), "pdu_dp.json");
        root = null;
        if (file.exists()) {
            try {
                root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                root = null;
            }
        }
        if (root == null) root = new JSONObject();
    }

    /** The value at a path as text (objects and arrays as JSON), or null when the path is absent. */
    public synchronized String get(String path) {
        return Json.text(Json.node(root, path));
    }

    public synchronized void set(String path, Object value) {
        put(path, value);
        save();
    }

    public synchronized JSONObject getJsonObject(String path) {
        Object node = Json.parse(Json.node(root, path));
        return node instanceof JSONObject ? (JSONObject) node : null;
    }

    public synchronized JSONArray getJsonArray(String path) {
        Object node = Json.parse(Json.node(root, path));
        return node instanceof JSONArray ? (JSONArray) node : null;
    }

    /** Like JsonUtil.getJsonData: the text at a path of the given object, "" when absent. */
    public String getJsonData(JSONObject obj, String path) {
        String text = Json.text(Json.node(obj, path));
        return text == null ? "" : text;
    }

    /** A fresh key under s.&lt;queue&gt; for the caller to fill with an {action: ...} entry to submit. */
    public synchronized String newSubmitQueue(String queue) {
        String key;
        do {
            key = "s." + queue + "." + System.currentTimeMillis() + "_" + (queueSeq++);
        } while (Json.node(root, key) != null);
        return key;
    }

    /** Every pending submit entry, by its key. */
    synchronized JSONObject pendingSubmits() {
        JSONObject out = new JSONObject();
        JSONObject s = getJsonObject("s");
        if (s == null) return out;
        for (Map.Entry<String, Object> queue : s.entrySet()) {
            Object entries = Json.parse(queue.getValue());
            if (!(entries instanceof JSONObject)) continue;
            for (Map.Entry<String, Object> entry : ((JSONObject) entries).entrySet()) {
                Object value = Json.parse(entry.getValue());
                if (value instanceof JSONObject) out.put("s." + queue.getKey() + "." + entry.getKey(), value);
            }
        }
        return out;
    }

    /** Writes a reply's updates: each key is a path whose value replaces what was there (null removes it). */
    synchronized void merge(JSONObject updates, List<String> removed) {
        for (Map.Entry<String, Object> e : updates.entrySet()) put(e.getKey(), e.getValue());
        for (String key : removed) put(key, null);
        save();
    }

    private void put(String path, Object value) {
        String[] keys = path.split("\\.");
        JSONObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = Json.parse(node.get(keys[i]));
            if (!(child instanceof JSONObject)) {
                if (value == null) return;
                child = new JSONObject();
            }
            node.put(keys[i], child);
            node = (JSONObject) child;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value instanceof Map || value instanceof List || value instanceof String
                    || value instanceof Number || value instanceof Boolean ? value : JSON.toJSON(value));
        }
    }

    private void save() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(root.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // The pool stays in memory; the next write tries again.
        }
    }

    static List<String> keys(JSONArray array) {
        List<String> out = new ArrayList<>();
        if (array != null) for (int i = 0; i < array.size(); i++) out.add(array.getString(i));
        return out;
    }
}
