// Stand-in for the carrier one-click sign-in SDK (com.rich.oauth): result of the sign-in page.
package com.rich.oauth.callback;

public interface TokenCallback {
    void onOtherLoginWayResult();

    void onTokenFailureResult(String errorMsg);

    void onTokenSuccessResult(String token, String carrier);
}
