/*
 * Fills the recharge page from a JSON text. load(String) stores the text and calls load, which
 * parses the title, the amount and payment-method labels, the payment options and the explanation
 * lines, and reads the balance from the Pdu.dp store. getExplanContent joins the explanation lines
 * for display.
 */
package com.pririlor.zhidian.units.user_transaction.viewmodel;

import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.List;

public class RechargeViewModel extends ApiStructure {
    public String title;
    public String amounts_label;
    public List<Payment> payment;
    public String payment_label;
    public String btn_label;
    public String explan_label;
    public List<String> explan_content;

    public String balance;

    private String data;

    public void load(String data) {
        this.data = data;
        load();
    }

    @Override
    public void load() {
        // With no data stored, load leaves every field as it was, so calling load() before
        // load(String) does nothing.
        if (TextUtils.isEmpty(this.data)) {
            return;
        }
        JSONObject object = JSON.parseObject(this.data);
        title = JsonUtil.getJsonData(object, "topbar.title");
        amounts_label = JsonUtil.getJsonData(object, "android_amounts.lable");
        payment_label = JsonUtil.getJsonData(object, "pay_method.lable");
        payment = JsonUtil.toJSONArray(JsonUtil.getJsonData(object, "pay_method.pay_type"), Payment.class);
        btn_label = JsonUtil.getJsonData(object, "pay_btn.label");
        explan_label = JsonUtil.getJsonData(object, "explanation.lable");
        explan_content = JsonUtil.toJSONArray(JsonUtil.getJsonData(object, "explanation.content"), String.class);
        balance = Pdu.dp.get("p.user.profile.balance");
    }

    public String getExplanContent() {
        String content = "";
        // A null or empty list gives "", and ["a","b"] gives "a\nb\n".
        if (explan_content != null && explan_content.size() > 0) {

            for (String item : explan_content) {
                content += "" + item + "\n";
            }
        }
        return content;
    }

    /**
     * Describes one payment option. ALIPAY and WEXIN are the paymentmethod values that
     * PayingHelper.pay switches on. _default maps the JSON key default, which is a Java keyword.
     */
    public static class Payment {
        public static final String ALIPAY = "alipay";
        public static final String WEXIN = "weixin";

        public String type;
        public String name;
        @JSONField(name = "default")
        public int _default;
    }
}
