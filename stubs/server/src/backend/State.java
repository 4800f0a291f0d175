// Part of the backend replacement (see Server): the in-memory state, seeded from data/*.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {
    private final File dataDir;
    /** This server's address, e.g. http://127.0.0.1:8765/. */
    public final String base;
    private final JSONObject seed = new JSONObject();
    public final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    /** SMS codes sent, by purpose and mobile ("login:13800000001"). */
    public final Map<String, Portal.Code> codes = new HashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    /** Uploaded files by their path, files/uploads/&lt;name&gt;. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Clock-ins of every task, oldest first. */
    public final List<JSONObject> clockIns = new ArrayList<>();
    /** Notes on questions, oldest first: {id, qid, user, content, addtime, praise: [user ids]}. */
    public final List<JSONObject> notes = new ArrayList<>();
    /** Error reports on questions: {id, qid, user, type, content, addtime}. */
    public final List<JSONObject> corrections = new ArrayList<>();
    /** Hand-ins per question id: {answers, right}. */
    public final Map<String, int[]> answerStats = new HashMap<>();
    /** Orders, payments, wallet records, group buys, used codes, stock sold (Store). */
    public final Store.Books store = new Store.Books();
    private long lastId;
    private int registered;

    /** The seed may name this server's own files as {server}/files/...; that becomes base. */
    State(File dataDir, String base) throws IOException {
        this.dataDir = dataDir;
        this.base = base;
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) throw new IOException("no data in " + dataDir.getAbsolutePath());
        Arrays.sort(files);
        for (File f : files) {
            merge(seed, JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{server}/", base)));
        }
    }

    private static void merge(JSONObject into, JSONObject from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof JSONObject && e.getValue() instanceof JSONObject) {
                merge((JSONObject) old, (JSONObject) e.getValue());
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A fresh copy of a part of the seed (an empty object when absent). */
    public JSONObject seed(String key) {
        JSONObject part = seed.getJSONObject(key);
        return part == null ? new JSONObject() : JSON.parseObject(part.toJSONString());
    }

    /** A file under data/files, served by GET /files/&lt;name&gt;; null for anything else. */
    File file(String path) {
        if (!path.startsWith("files/") || path.contains("..")) return null;
        File f = new File(dataDir, path);
        return f.isFile() ? f : null;
    }

    public User userByToken(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    /** A new user with this mobile number (no password yet). */
    public User register(String mobile) {
        User user = new User(String.valueOf(10000 + ++registered), mobile);
        users.put(user.id, user);
        return user;
    }

    public String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return token;
    }

    public void endSession(String token) {
        sessions.remove(token);
    }

    /** The user and all their sessions removed. */
    public void remove(User user) {
        users.remove(user.id);
        sessions.values().removeIf(user.id::equals);
    }

    /** A new id for a record (message, clock-in). */
    public String nextId() {
        return String.valueOf(++lastId);
    }
}
