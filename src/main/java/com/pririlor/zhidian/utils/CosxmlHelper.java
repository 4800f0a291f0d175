/*
 * Uploads files over HttpURLConnection on a new thread and hands the results back through a
 * Handler on the main looper. upload runs put over the files one by one; uploadAvatar chains a
 * single upload into the settings call. put streams the file as the request body, reads the reply
 * from the input or error stream, and pulls the URL out of it.
 */
package com.pririlor.zhidian.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.base.ApiCaller;
import com.pririlor.zhidian.pdu.base.ApiErrorResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads files to the cloud store and gives back their URLs. The store is a stand-in for Tencent
 * COS kept by the backend: each file's bytes are POSTed to &lt;server_url&gt;upload/file?name=&lt;name&gt;,
 * which answers {"rt":{"s":1,"d":{"url":"..."}}}. Uploads run on a background thread; results
 * arrive on the main thread.
 */
public class CosxmlHelper {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private CosxmlHelper(Context context) {
        this.context = context;
    }

    public static CosxmlHelper newInstance(Context context) {
        return new CosxmlHelper(context);
    }

    /** Uploads the files in order; onSuccess gets their URLs in the same order. */
    public void upload(List<File> files, OnCallBack callBack) {
        // Read on the calling thread before the worker starts; put appends the path to it
        // directly, so it is used exactly as the resource holds it.
        String base = context.getString(R.string.server_url);
        new Thread(() -> {
            List<String> urls = new ArrayList<>();
            try {
                // Sequential uploads keep urls in the order of files; the first exception abandons
                // the rest, and URLs already gathered are dropped.
                for (File file : files) urls.add(put(base, file));
            } catch (Exception e) {
                // Both outcomes are posted to the main looper, so callbacks may touch views.
                main.post(() -> callBack.onError(e));
                return;
            }
            main.post(() -> callBack.onSuccess(urls));
        }).start();
    }

    /** Uploads the picture and makes it the user's avatar (settings/upadteUserInfo). */
    public void uploadAvatar(File file, ApiErrorResult result) {
        upload(Collections.singletonList(file), new OnCallBack() {
            @Override
            public void onSuccess(List<String> fileUrls) {
                Map<String, String> data = new HashMap<>();
                // onSuccess only runs after every put returned a URL, so for one file the list
                // holds exactly one entry.
                data.put("icon", fileUrls.get(0));
                ApiCaller.call(context, null, "settings/upadteUserInfo", JSON.toJSONString(data), result);
            }

            @Override
            public void onError(Exception error) {
                result.onError(error.getMessage());
            }
        });
    }

    private static String put(String base, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "upload/file?name="
                + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
        // Milliseconds: 10 s to connect, 60 s for each read of the reply.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        byte[] chunk = new byte[8192];
        try (InputStream in = new FileInputStream(file); OutputStream out = conn.getOutputStream()) {
            // Copies in 8 KiB chunks; closing out at the end of the try block finishes the request
            // body before the response code is asked for.
            for (int n; (n = in.read(chunk)) > 0; ) out.write(chunk, 0, n);
        }
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // Statuses of 400 and above are read from the error stream so the server's text can go
        // into the exception; getErrorStream may return null, which the in != null check in the
        // loop covers.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            for (int n; in != null && (n = in.read(chunk)) > 0; ) reply.write(chunk, 0, n);
        } finally {
            conn.disconnect();
        }
        // getJsonData gives "" when rt.d.url is absent, so any reply without a URL, whatever its
        // status code, becomes an IOException carrying the raw reply text.
        String url = JsonUtil.getJsonData(reply.toString("UTF-8"), "rt.d.url");
        if (url.isEmpty()) throw new IOException("upload of " + file.getName() + " failed: " + reply);
        return url;
    }

    public interface OnCallBack {
        void onSuccess(List<String> fileUrls);

        void onError(Exception error);
    }
}
