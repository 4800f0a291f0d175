package com.pririlor.zhidian.units.user_transaction;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.address.page.AddressListActivity;
import com.pririlor.zhidian.units.coupon.page.CouponUseActivity;
import com.pririlor.zhidian.units.course.page.CourseActivity;
import com.pririlor.zhidian.units.stores_product.page.StoresCartActivity;
import com.pririlor.zhidian.units.user_transaction.page.ProductMixedSuccessActivity;
import com.pririlor.zhidian.units.user_transaction.page.RechargeActivity;
import com.pririlor.zhidian.units.user_transaction.page.TransactionActivity;
import com.pririlor.zhidian.units.user_transaction.page.TransationSuccessActivity;
import com.pririlor.zhidian.widget.dialog.GiftDialog;
import com.pririlor.zhidian.widget.dialog.ShareDialog;
import com.pririlor.zhidian.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

import backend.Store;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class TransactionTest {
    private static final String G1 = "openUnit://user_transaction?action=transaction&products=[{\"no\":\"g1\",\"case\":\"g1-1\",\"count\":2}]";
    private static final String C1 = "openUnit://user_transaction?action=transaction&products=[{\"no\":\"c1\",\"case\":\"c1-2\",\"count\":1}]";
    private static final String M1 = "[{\"no\":\"m1\",\"case\":\"m1-1\",\"count\":1}]";
    private Host host = new Host();

    private static void address(String consignee, String phone, String isDefault) {
        Shop.call("address/save_add", new JSONObject().fluentPut("id", "").fluentPut("consignee", consignee).fluentPut("phone", phone)
                .fluentPut("text", "重庆市重庆市南岸区").fluentPut("address", "南坪1号").fluentPut("default", isDefault).toJSONString());
    }

    /** The order's amount to pay (the bill rows also have a tv_amount). */
    private static String amount(Host host) {
        return ((android.widget.TextView) ((View) host.view(R.id.tv_amount_label).getParent()).findViewById(R.id.tv_amount)).getText().toString();
    }

    private static Store.Payment payment() {
        return Host.server.state.store.payments.values().iterator().next();
    }

    /** Lets the app run for a while (a payment being polled each second never settles). */
    private void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) host.settle();
    }

    @Test
    public void anOrderIsReviewedWithItsAddressAndCouponsThenLeftUnpaidOnline() {
        User user = host.signIn("13800000811", "kjzc");
        Shop.call("code/exchange", "{\"code\":\"ZDQ8ZHE1\"}");
        Shop.call("code/exchange", "{\"code\":\"ZDQ5YUAN\"}");
        address("张三", "13812345678", "1");
        address("李四", "13912345678", "0");
        Shop.sync(user);
        host.run(G1);
        assertEquals("确认订单", ((CommonTitleBar) host.view(R.id.titleBar)).getCenterTextView().getText().toString());
        assertEquals("张三", host.text(R.id.tv_address_user));
        assertEquals("138 **** 5678", host.text(R.id.tv_address_mobile));
        RecyclerView bills = host.view(R.id.recycler_product);
        assertEquals(3, bills.getAdapter().getItemCount());
        assertEquals("¥90.00", amount(host));
        assertTrue(texts(Host.row(bills, 2)).containsAll(Arrays.asList("优惠券", "2张可用")));

        host.click(R.id.linear_address);
        host.front(AddressListActivity.class);
        host.row(R.id.recyclerView, 1).performClick();
        host.settle();
        assertEquals("李四", host.text(R.id.tv_address_user));

        Host.row(bills, 2).performClick();
        host.settle();
        host.front(CouponUseActivity.class);
        host.row(R.id.recyclerView, 1).performClick();
        host.row(R.id.recyclerView, 0).performClick();
        assertTrue(texts(host.row(R.id.recyclerView, 1)).contains("选择"));
        ((CommonTitleBar) host.view(R.id.titleBar)).getRightTextView().performClick();
        host.settle();
        assertEquals("¥85.00", amount(host));
        assertTrue(texts(Host.row(bills, 2)).containsAll(Arrays.asList("已选1张", "-¥5.00")));
        assertEquals("李四", host.text(R.id.tv_address_user));

        host.click(R.id.btn_submit);
        host.front(TransactionActivity.class);
        assertFalse(payment().paid);
        assertEquals(2, Shop.call("user_transaction/check_pay_result", "{\"no\":\"" + payment().no + "\"}").getJSONObject("d").getIntValue("status"));
        assertEquals("0", user.p.getJSONArray("coupon").getJSONObject(0).getString("used"));
        assertTrue(Host.server.state.store.orders.isEmpty());
    }

    @Test
    public void theWeChatCallbackChecksThePaymentWhichCompletesOnceMade() {
        User user = host.signIn("13800000812", "kjzc");
        host.run(C1);
        host.row(R.id.recycler_payment, 1).performClick();
        host.click(R.id.btn_submit);
        assertEquals("无法打开微信支付", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
        waitFor(2500);
        host.front(TransactionActivity.class);
        assertFalse(user.p.getJSONObject("virtual_goods").containsKey("course"));

        payment().paid = true;
        for (int i = 0; i < 20 && !(host.settle() instanceof TransationSuccessActivity); i++) waitFor(100);
        host.front(TransationSuccessActivity.class);
        assertEquals("c1", user.p.getJSONObject("virtual_goods").getJSONArray("course").getJSONObject(0).getString("key"));
        assertEquals("298.00", Host.server.state.store.orders.get(0).getString("amount"));
    }

    @Test
    public void theBalancePaysTheWholeOrderAndThePromoterEarns() {
        User user = host.signIn("13800000813", "kjzc");
        User promoter = Host.server.state.register("13800000814");
        promoter.p.put("factor", new JSONObject().fluentPut("name", "王推广").fluentPut("level", 1));
        promoter.scale = "10";
        user.upline = promoter.id;
        Shop.balance(user, "300.00");
        host.run(C1);
        assertEquals("确认下单", host.text(R.id.btn_submit));
        assertEquals(View.GONE, host.view(R.id.linear_payment).getVisibility());
        assertEquals(View.INVISIBLE, host.view(R.id.linear_pay_amount).getVisibility());
        assertTrue(texts(host.view(R.id.recycler_product)).containsAll(Arrays.asList("余额抵扣", "-¥298.00")));

        host.click(R.id.btn_submit);
        TransationSuccessActivity success = host.front(TransationSuccessActivity.class);
        assertTrue(texts(popup(success, GiftDialog.class)).containsAll(Arrays.asList("课程  初级会计实务精讲班", "有效期至" + LocalDate.now().plusDays(364))));
        assertEquals("2.00", user.profile().getString("balance"));
        assertEquals("298", user.profile().getString("integral"));
        assertEquals("已完成", Host.server.state.store.orders.get(0).getString("status_name"));
        assertEquals("29.80", promoter.income.getJSONObject(0).getString("money"));
        host.view(R.id.btn_forward).performClick();
        assertEquals("c1", opened(CourseActivity.class).getString("no"));
    }

    @Test
    public void aCartOrderPaidFromTheBalanceEmptiesTheCart() {
        User user = host.signIn("13800000815", "kjzc");
        address("张三", "13812345678", "1");
        Shop.balance(user, "100.00");
        host.run("openUnit://stores_product?no=g2");
        host.click(R.id.btn_add);
        host.click(R.id.tv_cart);
        ((View) host.view(R.id.tv_total).getParent()).findViewById(R.id.iv_check_all).performClick();
        host.settle();
        host.click(R.id.btn_buy);
        host.click(R.id.btn_submit);
        host.click(R.id.btn_back);
        host.front(StoresCartActivity.class);
        assertEquals(0, ((RecyclerView) host.view(R.id.recyclerView)).getAdapter().getItemCount());
        JSONObject order = Host.server.state.store.orders.get(0);
        assertEquals("待发货", order.getString("status_name"));
        assertEquals("张三", order.getJSONObject("address").getString("consignee"));
        assertEquals("58.00", user.profile().getString("balance"));
    }

    @Test
    public void aGroupBuyOpensThenFillsAndEveryMemberGetsTheCourse() {
        User leader = host.signIn("13800000816", "kjzc");
        Shop.balance(leader, "99.00");
        host.run("openUnit://user_transaction?action=transaction&products=" + M1);
        host.click(R.id.btn_submit);
        host.front(ProductMixedSuccessActivity.class);
        assertEquals("开团成功", host.text(R.id.tv_tips));
        assertEquals("再邀请2个朋友拼课，即可开始学习", host.text(R.id.tv_desc));
        assertEquals(3, ((RecyclerView) host.view(R.id.recyclerView)).getAdapter().getItemCount());
        String key = Host.server.state.store.groups.keySet().iterator().next();

        User friend = host.signIn("13800000817", "kjzc");
        Shop.balance(friend, "99.00");
        host.run("openUnit://user_transaction?action=transaction&extras={\"mixed_key\":\"" + key + "\"}&products=" + M1);
        host.click(R.id.btn_submit);
        ProductMixedSuccessActivity page = host.front(ProductMixedSuccessActivity.class);
        assertEquals("再邀请1个朋友拼课，即可开始学习", host.text(R.id.tv_desc));
        assertTrue(texts(host.view(R.id.recyclerView)).containsAll(Arrays.asList("用户0816", "用户0817")));
        host.click(R.id.btn_submit);
        assertNotNull(popup(page, ShareDialog.class));
        assertNull(leader.p.getJSONObject("virtual_goods").get("course"));

        host.signIn("13800000818", "kjzc").profile().put("balance", "99.00");
        assertEquals(1, Shop.call("user_transaction/buy", "{\"mode\":\"transaction\",\"products\":" + M1 + ",\"extras\":{\"mixed_key\":\"" + key + "\"}}").getIntValue("s"));
        assertEquals("m1", leader.p.getJSONObject("virtual_goods").getJSONArray("course").getJSONObject(0).getString("key"));
        host.signIn("13800000810", "kjzc");
        assertEquals("拼团不存在或已结束", Shop.call("user_transaction/init", "{\"action\":\"transaction\",\"products\":" + M1 + ",\"extras\":{\"mixed_key\":\"" + key + "\"}}").getJSONObject("d").getString("msg"));
    }

    @Test
    public void aRechargeWaitsForThePaymentThenRaisesTheBalance() {
        User user = host.signIn("13800000819", "kjzc");
        host.run("openUnit://user_transaction?action=recharge");
        host.front(RechargeActivity.class);
        assertEquals("当前余额：0.00", host.text(R.id.tv_balance));
        host.type(R.id.et_recharge_amount, "50");
        assertTrue(host.view(R.id.btn_submit).isEnabled());
        host.click(R.id.btn_submit);
        host.front(RechargeActivity.class);
        assertEquals("0.00", user.profile().getString("balance"));

        payment().paid = true;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
        for (int i = 0; i < 20 && host.settle() instanceof RechargeActivity; i++) waitFor(100);
        assertNull(host.front());
        assertEquals("50.00", user.profile().getString("balance"));
        assertEquals("+50.00", Host.server.state.store.records.get(0).getString("money"));
    }

    @Test
    public void theCheckoutsRules() {
        assertEquals("openUnit://portal", call("user_transaction/init", null, "{\"action\":\"transaction\"}").getJSONObject("d").getString("cmds"));
        User user = host.signIn("13800000820", "kjzc");
        Shop.call("code/exchange", "{\"code\":\"ZDQ8ZHE1\"}");
        Shop.call("code/exchange", "{\"code\":\"ZDQ5YUAN\"}");
        String both = "[\"" + user.p.getJSONArray("coupon").getJSONObject(0).getString("id") + "\",\"" + user.p.getJSONArray("coupon").getJSONObject(1).getString("id") + "\"]";
        String g1 = "{\"no\":\"g1\",\"case\":\"g1-1\",\"count\":1}";
        assertEquals("全场8折券不能与其他优惠券同时使用", fail("user_transaction/init", "{\"action\":\"transaction\",\"coupons\":" + both + ",\"products\":[" + g1 + "]}"));
        assertEquals("库存不足", fail("user_transaction/init", "{\"action\":\"transaction\",\"products\":[{\"no\":\"g3\",\"count\":3}]}"));
        assertEquals("余额不足，请选择在线支付", fail("user_transaction/buy", "{\"mode\":\"transaction\",\"products\":[" + g1 + "]}"));
        assertEquals("请选择收货地址", fail("user_transaction/prepared_pay", "{\"reason\":\"transaction\",\"paymentmethod\":\"alipay\",\"amount\":\"45.00\",\"products\":[" + g1 + "]}"));
        assertEquals("订单金额已变化，请返回重新下单", fail("user_transaction/prepared_pay", "{\"reason\":\"transaction\",\"paymentmethod\":\"alipay\",\"amount\":\"1.00\",\"products\":[{\"no\":\"c1\"}]}"));
        assertEquals("请输入正确的充值金额", fail("user_transaction/prepared_pay", "{\"reason\":\"recharge\",\"paymentmethod\":\"alipay\",\"amount\":\"-5\"}"));
        Shop.call("course/addVirtual", "{\"no\":\"c2\"}");
        assertEquals("该商品不能购买", fail("user_transaction/init", "{\"action\":\"transaction\",\"products\":[{\"no\":\"c2\"}]}"));
        user.p.getJSONObject("virtual_goods").put("course", com.alibaba.fastjson.JSON.parse("[{\"key\":\"c1\",\"expiry\":\"永久有效\"}]"));
        assertEquals("您已拥有该商品", fail("user_transaction/init", "{\"action\":\"transaction\",\"products\":[{\"no\":\"c1\"}]}"));
    }

    private static String fail(String path, String data) {
        JSONObject rt = Shop.call(path, data);
        assertEquals(0, rt.getIntValue("s"));
        return rt.getJSONObject("d").getString("msg");
    }
}
