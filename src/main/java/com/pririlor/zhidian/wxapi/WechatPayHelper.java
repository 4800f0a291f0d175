package com.pririlor.zhidian.wxapi;

import com.pririlor.zhidian.base.BaseActivity;
import com.pririlor.zhidian.pdu.widget.Alert;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a prepared order to WeChat to pay; the outcome comes back through WXPayEntryActivity. Without
 * WeChat on the device the request is refused and the user is told.
 */
public class WechatPayHelper {
    private final BaseActivity activity;

    public WechatPayHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void start(WechatPayBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.appid);
        api.registerApp(bean.appid);
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;
        if (!api.sendReq(req)) Alert.open("无法打开微信支付");
    }
}
