/*
 * Builds the checkout page state from a JSON text: load(String) stores the text, and load parses
 * the title, commands, address button, coupons, payment options, explanation, result command and
 * case fields. When products are present, it also builds a Transation holding the product list,
 * the bill lines (total, balance deduction and coupon deductions) and a separate payment line,
 * with amounts formatted through DataStructureHelper. Finally it picks a delivery address from the
 * Pdu.dp store once and keeps it across reloads.
 */
package com.pririlor.zhidian.units.user_transaction.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import cn.net.liantigou.pdu.Pdu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.model.AddressBean;
import com.pririlor.zhidian.model.CouponBean;
import com.pririlor.zhidian.pdu.base.ApiStructure;
import com.pririlor.zhidian.utils.DataStructureHelper;
import com.pririlor.zhidian.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionViewModel extends ApiStructure {
    /**
     * Set only when address.label is non-empty. A reload without that label leaves the earlier
     * value in place.
     */
    public Button address;

    public AddressBean addressInfo;
    public String title;
    /**
     * Needed by DataStructureHelper.getInstance to format bill amounts.
     */
    private Context context;

    public TransactionViewModel(Context context) {
        this.context = context;
    }

    /**
     * bills 支付方式，coupons对应的额外信息
     */
    public static class BillInfo {
        /**
         * amount is text. Deduction lines get a leading "-" added in load.
         */
        public String amount;
        public String number;
        public String text;
        public String type;
        //可能为不同的类型提供额外的属性
        public String realAmount;
    }

    public static class Transation {
        public String products_label;
        public List<Product> products;
        public List<BillInfo> bills;
        public BillInfo payment_bill;
    }

    public static class Product {
        public String img;
        public String label;
        public String amount;
        public String number;
    }

    public List<RechargeViewModel.Payment> payments;

    public String pay_button_label;
    public String explan_label;
    public List<String> explan_content;

    public List<CouponBean> coupons;

    public Transation transation;

    public String result_cmd;

    public String cmds;

    public boolean needTripPay = false;

    public String case_type;
    public int case_people;
    public String case_endtime;

    private String data;

    public void load(String data) {
        this.data = data;
        load();
    }

    @Override
    public void load() {
        // Without stored data, nothing is parsed and every field keeps its value.
        if (TextUtils.isEmpty(this.data)) {
            return;
        }

        JSONObject object = JSON.parseObject(this.data);
        title = JsonUtil.getJsonData(object, "topbar.title");
        cmds = JsonUtil.getJsonData(object, "cmds");

        if (TextUtils.isEmpty(JsonUtil.getJsonData(object, "address.label")) == false) {
            address = new Button();
            address.text = JsonUtil.getJsonData(object, "address.label");
            address.cmd = JsonUtil.getJsonData(object, "address.cmd");
        }

        coupons = JsonUtil.toJSONArray(JsonUtil.getJsonData(object, "coupons"), CouponBean.class);

        if (TextUtils.isEmpty(JsonUtil.getJsonData(object, "products")) == false) {
            transation = new Transation();
            transation.products_label = JsonUtil.getJsonData(object, "products.lable");
            transation.products = JsonUtil.toJSONArray(JsonUtil.getJsonData(object, "products.list"), Product.class);

            // bills is rebuilt on every load, so lines never pile up across reloads. The lines
            // appear in this order: total, balance, cost_coupons, then cost_coupon.
            transation.bills = new ArrayList<>();

            String bill_total_string = JsonUtil.getJsonData(object, "products.total");
            if (TextUtils.isEmpty(bill_total_string) == false) {
                // The total line is added whenever products.total is present, even when its amount
                // is zero.
                BillInfo billInfo = JsonUtil.toJSONObject(bill_total_string, BillInfo.class);
                billInfo.amount = DataStructureHelper.getInstance(context).buildStoresPrice(billInfo.amount);
                transation.bills.add(billInfo);
            }

            //账户金额
            String costbalance = JsonUtil.getJsonData(object, "products.cost_balance");
            if (TextUtils.isEmpty(costbalance) == false) {
                BillInfo billInfo = JsonUtil.toJSONObject(costbalance, BillInfo.class);
                // The balance line is added only for an amount above zero. For example, "5.00"
                // becomes "-" plus the formatted 5.00, while "0" or "" adds nothing.
                if (TextUtils.isEmpty(billInfo.amount) == false) {
                    if (Float.parseFloat(billInfo.amount) > 0) {
                        billInfo.amount = "-" + DataStructureHelper.getInstance(context).buildStoresPrice(billInfo.amount);
                        transation.bills.add(billInfo);
                    }
                }
            }

            //优惠劵
            String costcoupons = JsonUtil.getJsonData(object, "products.cost_coupons");
            // This line needs both products.cost_coupons and at least one entry in the coupons
            // list. Its type is overwritten with coupon, and its amount is not checked for being
            // positive.
            if (TextUtils.isEmpty(costcoupons) == false && coupons != null && coupons.size() > 0) {
                BillInfo billInfo = JsonUtil.toJSONObject(costcoupons, BillInfo.class);
                billInfo.type = "coupon";
                billInfo.amount = "-" + DataStructureHelper.getInstance(context).buildStoresPrice(billInfo.amount);
                transation.bills.add(billInfo);
            }

            String cost_coupon = JsonUtil.getJsonData(object, "products.cost_coupon");
            if (TextUtils.isEmpty(cost_coupon) == false) {
                BillInfo billInfo = JsonUtil.toJSONObject(cost_coupon, BillInfo.class);
                // Unlike the cost_coupons line, this one is typed cost_coupon and added only for a
                // positive amount.
                billInfo.type = "cost_coupon";
                if (TextUtils.isEmpty(billInfo.amount) == false) {
                    if (Float.parseFloat(billInfo.amount) > 0) {
                        billInfo.amount = "-" + DataStructureHelper.getInstance(context).buildStoresPrice(billInfo.amount);
                        transation.bills.add(billInfo);
                    }
                }
            }

            String cost_payment = JsonUtil.getJsonData(object, "products.cost_payment");
            if (TextUtils.isEmpty(cost_payment) == false) {
                // The payment line is kept apart from bills and its amount is not reformatted.
                transation.payment_bill = JsonUtil.toJSONObject(cost_payment, BillInfo.class);
            }
        }

        payments = JsonUtil.toJSONArray(JsonUtil.getJsonData(object, "pay_method.pay_type"), RechargeViewModel.Payment.class);
        pay_button_label = JsonUtil.getJsonData(object, "pay_btn.label");
        explan_label = JsonUtil.getJsonData(object, "explanation.lable");
        explan_content = JsonUtil.toJSONArray(JsonUtil.getJsonData(object, "explanation.content"), String.class);
        result_cmd = JsonUtil.getJsonData(object, "result.cmd");
        String parameters = JsonUtil.getJsonData(object, "parameters");
        // Any value other than "0", including a missing one, sets needTripPay to false.
        if (TextUtils.equals("0", parameters)) {
            needTripPay = true;
        } else {
            needTripPay = false;
        }

        case_type = JsonUtil.getJsonData(object, "case_type");
        case_endtime = JsonUtil.getJsonData(object, "case_endtime");

        // case_people keeps its previous value when the key is empty or absent.
        if(TextUtils.isEmpty(JsonUtil.getJsonData(object, "case_people"))==false) {
            case_people = Integer.parseInt(JsonUtil.getJsonData(object, "case_people"));
        }

        String address = Pdu.dp.get("p.user.address");
        // A reload (after choosing coupons) keeps the address the user picked.
        if(TextUtils.isEmpty(address) == false && addressInfo == null){
            List<AddressBean> list = JsonUtil.toJSONArray(address, AddressBean.class);
            // The loop does not stop at the first match, so if several entries are marked default,
            // the last one wins.
            for (AddressBean item : list) {
                if (item.isDefault()) {
                    addressInfo = item;
                }
            }

            // Without any default entry the first address is used. An empty list leaves
            // addressInfo null.
            if(addressInfo == null  && list.size()>0 ){
                addressInfo = list.get(0);
            }
        }
    }

    public String getExplanContent() {
        String content = "";
        // Joins the explanation lines the same way RechargeViewModel does: null or empty gives "",
        // and otherwise each line ends with a newline.
        if (explan_content != null && explan_content.size() > 0) {

            for (String item : explan_content) {
                content += "" + item + "\n";
            }
        }
        return content;
    }

}
