package com.pririlor.zhidian.wxapi;

import com.alibaba.fastjson.annotation.JSONField;

/** A WeChat pay order as the server prepares it (rt.d.create_data). */
public class WechatPayBean {
    public String appid, partnerid, prepayid, noncestr, timestamp, sign;
    @JSONField(name = "package")
    public String packageValue;
}
