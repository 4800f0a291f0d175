// Stand-in for the carrier one-click sign-in SDK (com.rich.oauth): result of the pre-login check.
package com.rich.oauth.callback;

public interface PreLoginCallback {
    void onPreLoginSuccess();

    void onPreLoginFailure(String errorMsg);
}
