// Replacement for the framework library cn.net.liantigou.pdu: the API client (Pdu.api). Each call is a POST
// of {data, token, client, client_code, submit} to <server_url><unit>/<action>; the reply
// {"rt":{"s":1|0,"d":{...}},"dp":{path: value},"submitted":[keys],"token":"..."} updates the data pool
// before the callback runs on the main thread.
package cn.net.liantigou.pdu.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.net.liantigou.pdu.Json;
import cn.net.liantigou.pdu.Pdu;

public class Api {
    public static final String TOKEN_PATH = "l.pdu.token";
    private static final String NETWORK_ERROR = "网络连接失败，请检查网络后重试";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String base;

    public Api(Context context) {
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        base = id == 0 ? "" : context.getString(id);
    }

    public void post(Context context, String url, String data, ApiCallBack callBack) {
        JSONObject submit = Pdu.pendingSubmits();
        JSONObject body = new JSONObject();
        body.put("data", Json.parse(data == null ? "" : data));
        body.put("token", Pdu.dp.get(TOKEN_PATH));
        body.put("client", Pdu.clientVersion());
        body.put("client_code", Pdu.getClientCode(context));
        body.put("submit", submit);
        executor.execute(() -> {
            String reply;
            try {
                reply = request(base + url, body.toJSONString());
            } catch (Exception e) {
                main.post(() -> callBack.onError(NETWORK_ERROR));
                return;
            }
            main.post(() -> deliver(reply, callBack));
        });
    }

    private void deliver(String reply, ApiCallBack callBack) {
        JSONObject json;
        try {
            json = JSON.parseObject(reply);
        } catch (RuntimeException e) {
            json = null;
        }
        if (json == null) {
            callBack.onError(NETWORK_ERROR);
            return;
        }
        boolean updated = Pdu.applyReply(json);
        if ("1".equals(Json.text(Json.node(json, "rt.s")))) {
            callBack.onResponse(reply, updated);
        } else {
            callBack.onError(reply);
        }
    }

    private static String request(String address, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = conn.getResponseCode();
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; in != null && (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
            return buf.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
