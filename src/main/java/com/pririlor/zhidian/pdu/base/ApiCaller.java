package com.pririlor.zhidian.pdu.base;

import android.app.Activity;
import android.content.Context;

import com.pririlor.zhidian.pdu.widget.Alert;
import com.pririlor.zhidian.pdu.widget.Loading;
import com.pririlor.zhidian.utils.JsonUtil;

import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.ApiCallBack;

/**
 * The doApi of the base pages: calls the server through Pdu and hands the reply to the ApiResult on
 * the main thread, unless the page is gone by then. A failure goes to an ApiErrorResult's onError;
 * for a plain ApiResult the server's (or network's) message is shown instead. A null ApiResult (a
 * call whose reply nobody reads) only shows a failure.
 */
public final class ApiCaller {
    private ApiCaller() {
    }

    public static void call(Context context, Loading loading, String url, String data, ApiResult result) {
        if (loading != null) loading.start();
        Pdu.api.post(context, url, data, new ApiCallBack() {
            @Override
            public void onResponse(String success_result, boolean dp_isupdated) {
                if (done() && result != null) result.onSuccess(success_result);
            }

            @Override
            public void onError(String failed_result) {
                if (!done()) return;
                if (result instanceof ApiErrorResult) {
                    ((ApiErrorResult) result).onError(failed_result);
                } else {
                    Alert.open(message(failed_result));
                }
            }

            private boolean done() {
                if (loading != null) loading.finish();
                return !(context instanceof Activity) || !((Activity) context).isDestroyed();
            }
        });
    }

    /** The message of a failed reply (rt.d.msg), or the text itself when it is not a reply. */
    public static String message(String failed) {
        String msg = JsonUtil.getJsonData(failed, "rt.d.msg");
        return msg == null || msg.isEmpty() ? failed : msg;
    }
}
