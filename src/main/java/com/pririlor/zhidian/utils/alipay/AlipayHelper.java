/*
 * Runs Alipay's blocking PayTask.payV2 on a new background thread. The wrapped result is then
 * posted to the main looper, where report() maps its status to one listener callback. The listener
 * is read only when the report runs, so it can be set after pay() is called.
 */
package com.pririlor.zhidian.utils.alipay;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.pririlor.zhidian.base.BaseActivity;

import java.util.Map;

/** Pays an order (the server's signed order text) with Alipay and reports the outcome on the main thread. */
public class AlipayHelper {
    private final BaseActivity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnAlipayListener listener;

    public AlipayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(OnAlipayListener listener) {
        this.listener = listener;
    }

    public void pay(String orderInfo) {
        new Thread(() -> {
            // Passing true asks the SDK to show its loading view. The call blocks until payment
            // ends, which is why it runs on a worker thread.
            Map<String, String> raw = new PayTask(activity).payV2(orderInfo, true);
            main.post(() -> report(new PayResult(raw)));
        }).start();
    }

    private void report(PayResult result) {
        // Without a listener the outcome is dropped.
        if (listener == null) return;
        String status = result.getResultStatus();
        // Only 9000 counts as success. Any status not listed, including 6001 or a missing one,
        // goes to onCancel.
        if ("9000".equals(status)) listener.onSuccess(result);
        else if ("8000".equals(status) || "6004".equals(status)) listener.onWait(result);
        else listener.onCancel(result);
    }

    public interface OnAlipayListener {
        void onSuccess(PayResult resultInfo);

        void onWait(PayResult resultInfo);

        void onCancel(PayResult resultInfo);
    }
}
