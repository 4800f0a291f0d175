// Stand-in for the carrier sign-in vendor's sample class (com.richinfo.richoauthdemo) that trades a sign-in token
// for the phone number at a cloud service: it contacts nothing and reports failure.
package com.richinfo.richoauthdemo;

import android.content.Context;

import com.rich.oauth.core.RichAuth;

public class PhoneNumberNet {
    private OnPhoneNumberListener listener;

    public PhoneNumberNet(Context context) {
    }

    public void setOnPhoneNumberListener(OnPhoneNumberListener listener) {
        this.listener = listener;
    }

    public void getPhoneNumber(String url, String token, String carrier, String appid, String sig, String random, long time) {
        if (listener != null) listener.onPhoneNumberFailure(RichAuth.UNAVAILABLE);
    }

    public interface OnPhoneNumberListener {
        void onPhoneNumberSuccess(String phoneNumber);

        void onPhoneNumberFailure(String error);
    }
}
