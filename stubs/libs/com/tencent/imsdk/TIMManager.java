// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): a native vendor service, not rebuilt. This
// in-process stand-in signs the given account in locally; messages go nowhere beyond this app.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    final List<TIMMessageListener> listeners = new ArrayList<>();
    String loginUser;
    private TIMSdkConfig config;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the app's configuration; a local session needs no more set-up. */
    public boolean init(Context context, TIMSdkConfig config) {
        this.config = config;
        return true;
    }

    public TIMSdkConfig getSdkConfig() {
        return config;
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            callback.onError(6017, "invalid identifier");
            return;
        }
        loginUser = identifier;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }
}
