package com.pririlor.zhidian.utils;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Umeng social: sets up sharing, and signs in with a platform account (its user info comes to the listener). */
public class UmengHelper {
    private static final UmengHelper INSTANCE = new UmengHelper();

    public static void initShare(Context context) {
        UMShareAPI.get(context);
    }

    public static UmengHelper getInstance(Activity activity) {
        return INSTANCE;
    }

    public void login(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, media, listener);
    }
}
