// Stand-in for the carrier one-click sign-in SDK (com.rich.oauth): a native vendor service that needs the SIM's
// carrier; it signs nobody in: pre-login (readying the SDK) succeeds, the login itself reports failure.
package com.rich.oauth.core;

import android.app.Activity;
import android.content.Context;

import com.rich.oauth.callback.PreLoginCallback;
import com.rich.oauth.callback.TokenCallback;

public class RichAuth {
    public static final String UNAVAILABLE = "本机号码一键登录不可用";
    private static final RichAuth INSTANCE = new RichAuth();

    public static RichAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
    }

    public void preLogin(Activity activity, PreLoginCallback callback) {
        callback.onPreLoginSuccess();
    }

    public void login(Activity activity, TokenCallback callback, UIConfigBuild config) {
        callback.onTokenFailureResult(UNAVAILABLE);
    }
}
