/*
 * Resolves colours through a server override layer. sync() stores the server's colour map in its
 * own preferences file, keyed by resource entry name. color() checks that file before the packaged
 * resource. One instance is created by init() or lazily from the App context, and it also caches
 * decoded icon bitmaps.
 */
package com.pririlor.zhidian.utils.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.App;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * The app's look: colours (the resource colour, unless the server's theme gives that colour name
 * another value), icons as bitmaps and the font for numbers. sync() fetches the server's theme,
 * theme/sync replying {"rt":{"d":{"colors":{"primary":"#RRGGBB",...}}}}, and keeps it.
 */
public class Theme {
    private static final String PREFS = "theme";
    private static Theme instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Map<Integer, Bitmap> icons = new HashMap<>();

    private Theme(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new Theme(context.getApplicationContext());
    }

    public static Theme instance() {
        // This lazy fallback covers callers that run before init().
        if (instance == null) init(App.Companion.getContext());
        return instance;
    }

    public int color(int colorRes) {
        // The lookup uses the resource entry name, so R.color.primary is found under "primary". A
        // stored value that Color.parseColor cannot read throws IllegalArgumentException.
        String value = prefs.getString(context.getResources().getResourceEntryName(colorRes), null);
        return value != null ? Color.parseColor(value) : ContextCompat.getColor(context, colorRes);
    }

    /** The colour with the given alpha, as two hex digits ("80" is half transparent). */
    public int color(int colorRes, String alphaHex) {
        // Keeps the RGB bits and replaces the alpha byte, so 0xFF3F7CFF with "80" becomes
        // 0x803F7CFF.
        return (color(colorRes) & 0x00FFFFFF) | (Integer.parseInt(alphaHex, 16) << 24);
    }

    public Bitmap icon(int drawableRes) {
        // Each id is decoded once and kept for the instance's lifetime. sync() does not clear
        // these bitmaps.
        Bitmap bitmap = icons.get(drawableRes);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
            icons.put(drawableRes, bitmap);
        }
        return bitmap;
    }

    public Typeface numberFont() {
        return Typeface.DEFAULT_BOLD;
    }

    public void sync(OnSyncCallback callback) {
        Pdu.api.post(context, "theme/sync", "", new ApiCallBack() {
            @Override
            public void onResponse(String success_result, boolean dp_isupdated) {
                JSONObject colors = JsonUtil.toJSONObject(JsonUtil.getJsonData(success_result, "rt.d.colors"));
                // clear() comes first, so colours the server no longer sends fall back to
                // resources. A reply without a colours object removes every override.
                SharedPreferences.Editor editor = prefs.edit().clear();
                if (colors != null) {
                    for (Map.Entry<String, Object> e : colors.entrySet()) editor.putString(e.getKey(), String.valueOf(e.getValue()));
                }
                editor.apply();
                // The callback runs after apply(), so color() already returns the new values.
                callback.onComplete();
            }

            @Override
            public void onError(String failed_result) {
                callback.onError();
            }
        });
    }

    public interface OnSyncCallback {
        void onComplete();

        void onError();
    }
}
