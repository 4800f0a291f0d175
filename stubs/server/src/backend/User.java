// Part of the backend replacement (see Server): a registered user; p is what the app sees as p.user.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class User {
    public final String id;
    public String mobile;
    private String salt;
    private String passwordHash;
    public final JSONObject p = new JSONObject();
    /** Messages, newest first; null until first read (then the welcome messages). */
    public JSONArray messages;
    /** The promoter whose team this user is in (an id), and this promoter's rate in percent. */
    public String upline;
    public String scale;
    /** What this user has spent, and (as a promoter) the income records. */
    public double spent;
    public final JSONArray income = new JSONArray();
    /** Ids of the clock-in tasks joined. */
    public final Set<String> tasks = new LinkedHashSet<>();
    /** Where the app last found the device: {longitude, latitude, country, province, city, district, street, time}. */
    public JSONObject location;
    /** Practice records by scope: "qv:<product>_<volume>" or "point:<knowledge point>". */
    public final Map<String, Practice> practice = new HashMap<>();
    /** Exercise sessions left mid-way, by their key; "done:" + key: an exam's last hand-in. */
    public final Map<String, JSONObject> sessions = new HashMap<>();
    /** Favourite questions, oldest first: {id, qid, addtime}. */
    public final JSONArray favoriteQuestions = new JSONArray();
    /** Practices saved or handed in, last first: {name, type: qv|point, no, item_no}. */
    public final JSONArray practised = new JSONArray();
    /** Products viewed or studied: {no, item_no: the item studied last or "", addtime}. */
    public final JSONArray history = new JSONArray();

    /** The questions done in a scope, those answered wrong, and the wrong ones since answered right. */
    public static class Practice {
        public final Set<String> done = new LinkedHashSet<>();
        public final Set<String> wrong = new LinkedHashSet<>();
        public final Set<String> consolidated = new LinkedHashSet<>();
    }

    User(String id, String mobile) {
        this.id = id;
        this.mobile = mobile;
        p.put("profile", new JSONObject()
                .fluentPut("id", id)
                .fluentPut("mobile", mobile)
                .fluentPut("nickname", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)))
                .fluentPut("uniquecode", "u" + id)
                .fluentPut("icon", "")
                .fluentPut("subjectgroup", "")
                .fluentPut("subject", "")
                .fluentPut("area", "")
                .fluentPut("tester", "0")
                .fluentPut("group", new JSONArray())
                .fluentPut("balance", "0.00")
                .fluentPut("integral", "0")
                .fluentPut("coupon", "0"));
        p.put("virtual_goods", new JSONObject());
        p.put("favorite", new JSONObject());
        p.put("coupon", new JSONArray());
        p.put("progress", new JSONObject());
    }

    public JSONObject profile() {
        return p.getJSONObject("profile");
    }

    public void setPassword(String password) {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        salt = hex(bytes);
        passwordHash = hash(salt, password);
    }

    public boolean checkPassword(String password) {
        return passwordHash != null && passwordHash.equals(hash(salt, password));
    }

    private static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
