// Replacement for the app's framework library cn.net.liantigou.pdu (not published anywhere), written from
// its callers: the data pool (dp), the command runner (cmd) and the API client (api).
package cn.net.liantigou.pdu;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import cn.net.liantigou.pdu.api.Api;

public class Pdu {
    public static DataPool dp;
    public static Cmd cmd;
    public static Api api;
    static String unitsPackage;
    private static String clientVersion;

    /** Safe to call again: the pool is loaded once per process. */
    public static synchronized void init(Context context, String clientVersion, String unitsPackage) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Pdu.clientVersion = clientVersion;
        Pdu.unitsPackage = unitsPackage;
        if (dp == null) dp = new DataPool(app);
        if (cmd == null) cmd = new Cmd();
        if (api == null) api = new Api(app);
    }

    public static String clientVersion() {
        return clientVersion;
    }

    /** This installation's id, made once and kept. */
    public static String getClientCode(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("pdu", Context.MODE_PRIVATE);
        String code = sp.getString("client_code", null);
        if (code == null) {
            code = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_code", code).apply();
        }
        return code;
    }

    public static JSONObject pendingSubmits() {
        return dp.pendingSubmits();
    }

    /** Applies a reply's data-pool updates, accepted submits and session token; true if the pool changed. */
    public static boolean applyReply(JSONObject reply) {
        JSONObject updates = reply.getJSONObject("dp");
        if (reply.containsKey("token")) {
            if (updates == null) updates = new JSONObject();
            updates.put(Api.TOKEN_PATH, reply.getString("token"));
        }
        java.util.List<String> submitted = DataPool.keys(reply.getJSONArray("submitted"));
        if (updates == null && submitted.isEmpty()) return false;
        dp.merge(updates == null ? new JSONObject() : updates, submitted);
        return true;
    }
}
