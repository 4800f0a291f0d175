/*
 * Lazily creates a single helper bound to the application context. initJpush should run before
 * setAlias. Each alias or tags call carries its own sequence number.
 */
package com.pririlor.zhidian.utils.jpush;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/** Push registration: starts JPush and binds the user's alias and tags. */
public class JPushHelper {
    private static JPushHelper instance;
    private final Context context;
    /**
     * The counter is incremented before each call, so the first setAlias sends 1 with the alias
     * and 2 with the tags, which tells the two operations apart.
     */
    private int sequence;

    private JPushHelper(Context context) {
        this.context = context;
    }

    public static JPushHelper getInstance(Context context) {
        // The application context is taken, so the shared instance holds no Activity.
        if (instance == null) instance = new JPushHelper(context.getApplicationContext());
        return instance;
    }

    public void initJpush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);
    }

    public void setAlias(String alias, Set<String> tags) {
        JPushInterface.setAlias(context, ++sequence, alias);
        JPushInterface.setTags(context, ++sequence, tags);
    }
}
