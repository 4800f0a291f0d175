/*
 * Runs a payment end to end. pay asks the server to prepare a payment, keeps the returned id and
 * no, and hands create_data to the WeChat or Alipay helper according to paymentmethod. When Alipay
 * reports success or waiting, checkPayResult polls the server by no once a second until a final
 * status arrives, then stops and tells the OnPayCompleteListener. One shared instance, bound to
 * the activity whose loading indicator and doApi it uses, is created by init.
 */
package com.pririlor.zhidian.units.user_transaction.viewmodel;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.pdu.base.ApiErrorResult;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.alipay.AlipayHelper;
import com.pririlor.zhidian.utils.alipay.PayResult;
import com.pririlor.zhidian.wxapi.WechatPayBean;
import com.pririlor.zhidian.wxapi.WechatPayHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PayingHelper {
    /**
     * Replaced on every init, so getInstance returns the helper for the activity last passed to
     * init, or null before any init.
     */
    private static PayingHelper helper;

    public static void init(BaseActivity activity) {
        helper = new PayingHelper(activity);
    }

    public static PayingHelper getInstance() {
        return helper;
    }

    private BaseActivity activity;
    private AlipayHelper alipayHelper;
    private WechatPayHelper wechatPayHelper;
    private OnPayCompleteListener onPayCompleteListener;

    public PayingHelper(final BaseActivity activity) {
        this.activity = activity;
        alipayHelper = new AlipayHelper(activity);
        wechatPayHelper = new WechatPayHelper(activity);

        // Success and waiting both lead to polling, so the outcome the listener receives comes
        // from check_pay_result rather than from Alipay. A cancel starts no polling and reports
        // nothing to the listener.
        alipayHelper.setListener(new AlipayHelper.OnAlipayListener() {
            @Override
            public void onSuccess(PayResult resultInfo) {
                checkPayResult();
            }

            @Override
            public void onWait(PayResult resultInfo) {
                checkPayResult();
            }

            @Override
            public void onCancel(PayResult resultInfo) {

            }
        });
    }

    public PayingHelper setPayCompleteListener(OnPayCompleteListener onPayCompleteListener) {
        this.onPayCompleteListener = onPayCompleteListener;
        return this;
    }

    /**
     * @param map paymentmethod不能为空，按支付宝和微信支付分别处理
     * @see RechargeViewModel.Payment#ALIPAY
     * @see RechargeViewModel.Payment#WEXIN
     */
    public void pay(final Map<String, Object> map) {
        // Both callbacks of the prepare call finish the loading indicator started here. Polling
        // starts its own indicator.
        activity.loading.start();
        activity.doApi("user_transaction/prepared_pay", JSON.toJSONString(map), new ApiErrorResult() {
            @Override
            public void onSuccess(String content) {
                activity.loading.finish();

                JSONObject jsonObject = JsonUtil.toJSONObject(content);

                // id and no are stored on the helper before payment starts, because checkPayResult
                // later queries by no. A new pay overwrites them.
                id = JsonUtil.getJsonData(jsonObject, "rt.d.id");
                no = JsonUtil.getJsonData(jsonObject, "rt.d.no");
                String createData = JsonUtil.getJsonData(jsonObject, "rt.d.create_data");
                // map must contain paymentmethod. A value other than weixin or alipay matches no
                // case, so no payment starts.
                String type = map.get("paymentmethod").toString();
                switch (type) {
                    case RechargeViewModel.Payment.WEXIN:
                        WechatPayBean wechatPayBean = JsonUtil.toJSONObject(createData, WechatPayBean.class);
                        wechatPayHelper.start(wechatPayBean);
                        break;
                    case RechargeViewModel.Payment.ALIPAY:
                        alipayHelper.pay(createData);
                        break;
                }
            }

            @Override
            public void onError(String error) {
                activity.loading.finish();
            }
        });
    }

    String id, no;

    /**
     * Holds the current polling subscription, which each checkPayResult call replaces. unsubscribe
     * stops only the one held here.
     */
    public Subscriber subscriber;

    /**
     * 每秒轮询支付结果（按 no 查询）
     */
    public void checkPayResult() {
        activity.loading.start();
        // interval emits on a background scheduler, and observeOn moves each tick to the main
        // thread, so each poll request is issued from there.
        Observable<Long> ticks = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        subscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long count) {
                // Each tick sends a fresh request, so a slow answer can overlap the next tick's
                // request. The isUnsubscribed checks below make sure only the first final answer
                // is reported.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("no", no);
                activity.doApi("user_transaction/check_pay_result", JSON.toJSONString(map), new ApiErrorResult() {
                    @Override
                    public void onSuccess(String content) {
                        Log.d("loper7", content);
                        // A missing or non-numeric status is caught and leaves status at 0, which
                        // counts as a final failure. For example, status "2" keeps polling, but ""
                        // ends with onComplete(false, ...).
                        int status = 0;
                        try {
                            status = Integer.parseInt(JsonUtil.getJsonData(content, "rt.d.status"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only 0 and 1 are final: 1 reports success and 0 reports failure. Any
                        // other status keeps polling on the next tick. Answers that come in after
                        // polling has stopped report nothing.
                        if ((status == 0 || status == 1) && !isUnsubscribed()) {
                            activity.loading.finish();
                            unsubscribe();
                            if (PayingHelper.this.onPayCompleteListener != null) {
                                PayingHelper.this.onPayCompleteListener.onComplete(status == 1, JsonUtil.getJsonData(content, "rt.d.data"));
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A request error ends polling at once and reports onError, unless polling
                        // has already stopped.
                        if (isUnsubscribed()) return;
                        activity.loading.finish();
                        unsubscribe();
                        if (PayingHelper.this.onPayCompleteListener != null) {
                            PayingHelper.this.onPayCompleteListener.onError(error);
                        }
                    }
                });
            }
        };
        ticks.subscribe(subscriber);
    }

    /**
     * Does nothing when polling never started or has already stopped.
     */
    public void unsubscribe() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
    }

    /**
     * onComplete receives whether status was 1, along with the rt.d.data text. onError receives
     * the request's error message.
     */
    public interface OnPayCompleteListener {
        void onComplete(boolean isSuccess, String content);

        void onError(String errorMsg);
    }
}
