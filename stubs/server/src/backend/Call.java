// Part of the backend replacement (see Server): one API call, its request and the reply being built.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Call {
    /** Ends a call with rt.s = 0 and the message as rt.d.msg. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    public final State state;
    public final JSONObject request;
    private final JSONObject d = new JSONObject();
    private final JSONObject dp = new JSONObject();
    private final JSONArray submitted = new JSONArray();
    private String token;
    private User signedIn;
    private boolean failed;

    Call(State state, JSONObject request) {
        this.state = state;
        this.request = request;
    }

    /** The call's data as an object (the app sends JSON text or ""). */
    public JSONObject data() {
        Object data = request.get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject();
    }

    public String str(String key) {
        String value = data().getString(key);
        return value == null ? "" : value.trim();
    }

    /** A field that must not be empty. */
    public String need(String key, String message) {
        String value = str(key);
        if (value.isEmpty()) throw new Fail(message);
        return value;
    }

    /** The signed-in user, or null. */
    public User user() {
        return signedIn != null ? signedIn : state.userByToken(request.getString("token"));
    }

    /** Signs this user in: a new session whose token goes back with the reply; user() is now this user. */
    public Call signIn(User user) {
        signedIn = user;
        return token(state.newSession(user));
    }

    public User needUser() {
        User user = user();
        if (user == null) throw new Fail("请先登录");
        return user;
    }

    public Call d(String key, Object value) {
        d.put(key, value);
        return this;
    }

    public Call dp(String path, Object value) {
        dp.put(path, value);
        return this;
    }

    public Call token(String token) {
        this.token = token;
        return this;
    }

    /** The whole data pool for this user: config, unit config, catalogue and the user's own data. */
    public Call fullDp() {
        User user = user();
        JSONObject c = state.seed("c");
        c.put("dpstatus", new JSONObject().fluentPut("updated", String.valueOf(State.now())));
        dp.put("c", c);
        JSONObject u = state.seed("u");
        Message.rows(state, user, u);
        dp.put("u", u);
        JSONObject p = state.seed("p");
        // A visitor's profile still says "not a tester": the catalogue's visibility rules read it.
        p.put("user", user == null ? new JSONObject().fluentPut("profile", new JSONObject().fluentPut("tester", "0")) : user.p);
        dp.put("p", p);
        return this;
    }

    void submitted(String key) {
        submitted.add(key);
    }

    void fail(String message) {
        failed = true;
        d.clear();
        d.put("msg", message);
    }

    boolean failed() {
        return failed;
    }

    String message() {
        return d.getString("msg");
    }

    String reply() {
        JSONObject reply = new JSONObject();
        reply.put("rt", new JSONObject().fluentPut("s", failed ? 0 : 1).fluentPut("d", d));
        if (!dp.isEmpty()) reply.put("dp", dp);
        if (!submitted.isEmpty()) reply.put("submitted", submitted);
        if (token != null) reply.put("token", token);
        return JSON.toJSONString(reply);
    }
}
