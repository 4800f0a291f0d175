/*
 * Coupon model whose display helpers combine its own fields with values from Pdu.dp.get under keys
 * built from the coupon type, such as "c.coupontype.type.<type>.name". isGeted parses the user's
 * coupon list from "p.user.coupon" and matches it against this coupon. realNo prefers no over
 * c_no, so matching works whichever of the two fields the JSON filled.
 */
package com.pririlor.zhidian.model;

import android.graphics.Color;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.orhanobut.logger.Logger;
import com.pririlor.zhidian.utils.JsonUtil;
import com.pririlor.zhidian.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class CouponBean implements Serializable {


    public String id;
    public String name;
    public String intro;
    public String c_no;
    public String no;
    public String type;
    public String value;
    public String superposition;// 0 否 1 是
    public String desc;
    public String preq;

    public String period_type;//时间类型： period时间长度，deadline截止日期
    public String period_value;// period : 10 等于 10天有效期   deadline 2019-10-10
    public String starttime;

    public boolean check;

    public String pd_from,pd_to;


    public String source_type;
    public String used;
    public String source_reference_no;

    public static interface Period {
        String DEADLINE = "deadline";
        String PERIOD = "period";
    }

    public static interface Type {
        String CASH = "cash";
        String DISC = "disc";
        String EXP = "exp";
    }

    public boolean isMulti(){
        return TextUtils.equals(superposition,"1");
    }

    /**
     * Returns true only when an owned coupon has the same realNo, source_type "get" and
     * source_reference_no equal to productNo. A null list gives false.
     */
    public boolean isGeted(String productNo){
        List<CouponBean> ownList= JsonUtil.toJSONArray(Pdu.dp.get("p.user.coupon"),CouponBean.class);
        if(ownList==null){
            return false;
        }
        for (CouponBean bean:ownList) {
            Logger.d(bean.realNo()+";"+realNo()+";"+bean.source_type+";"+bean.source_reference_no);
            if(TextUtils.equals(bean.realNo(),realNo())&& TextUtils.equals("get",bean.source_type)&&TextUtils.equals(productNo,bean.source_reference_no)){
                return true;
            }
        }
        return false;
    }

    /**
     * Treats null and "" alike and falls back to c_no in both cases.
     */
    public String realNo(){
        if(TextUtils.isEmpty(no)){
            return c_no;
        }
        return no;
    }

    /**
     * Without pd_from, period_type picks the text: deadline joins starttime and period_value,
     * period appends a label to the day count, and any other type gives "". With pd_from, pd_from
     * and pd_to are parsed as seconds, multiplied by 1000 and formatted yyyy-MM-dd (1570000000
     * becomes 1570000000000 ms), so pd_to must then hold a number too.
     */
    public String getShowPeriod() {
        if (TextUtils.isEmpty(pd_from)) {
            String showDate = "";
            switch (period_type) {
                case CouponBean.Period.DEADLINE:
                    showDate = starttime + " \u81f3 " + period_value;
                    break;
                case CouponBean.Period.PERIOD:
                    showDate = period_value + "\u5929\u5185\u53ef\u7528";
                    break;
            }
            return showDate;
        } else {
            return StringUtils.conversionTime(Long.valueOf(pd_from) * 1000, "yyyy-MM-dd") + " \u81f3 " + StringUtils.conversionTime(Long.valueOf(pd_to) * 1000, "yyyy-MM-dd");
        }
    }

    public String getShowType() {
        return Pdu.dp.get("c.coupontype.type." + type + ".name");
    }

    public String getShowUnit() {

        return Pdu.dp.get("c.coupontype.type." + type + ".valueunit");
    }

    /**
     * Gives "" when preq is null, empty or "0"; otherwise wraps preq in a fixed prefix and suffix.
     */
    public String getShowLimit() {
        if (TextUtils.isEmpty(preq) || TextUtils.equals("0",preq))
            return "";
        return "\u6ee1" + preq + "\u53ef\u7528";
    }

    /**
     * The type-keyed colour string goes to Color.parseColor, which throws IllegalArgumentException
     * on a value it cannot parse; getDisableColor works the same way.
     */
    public int getNormalColor() {
        return Color.parseColor(Pdu.dp.get("c.coupontype.type." + type + ".normal"));
    }

    public int getDisableColor() {
        return Color.parseColor(Pdu.dp.get("c.coupontype.type." + type + ".disable"));
    }
}
