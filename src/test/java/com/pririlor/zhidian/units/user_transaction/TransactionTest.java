/*
 * Drives checkout end to end under Robolectric. Each test signs in and prepares server state
 * (coupon codes, addresses, balances, promoters, groups) through direct calls. It then opens the
 * purchase unit with a products JSON, taps through its pages, and asserts both what the screens
 * show and what the server's store and user records hold. Payments are completed by setting the
 * store's Payment.paid flag and letting the app's polling or the WeChat callback notice it. The
 * last test skips the UI and checks the server's refusals.
 */
package com.pririlor.zhidian.units.user_transaction;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.user_transaction.Shop.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.utils.AtyManager;
import com.pririlor.zhidian.units.address.page.AddressListActivity;
import com.pririlor.zhidian.units.coupon.page.CouponUseActivity;
import com.pririlor.zhidian.units.course.page.CourseActivity;
import com.pririlor.zhidian.units.stores_product.page.StoresCartActivity;
import com.pririlor.zhidian.units.user_transaction.page.*;
import com.pririlor.zhidian.widget.dialog.GiftDialog;
import com.pririlor.zhidian.widget.dialog.ShareDialog;
import com.pririlor.zhidian.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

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
    /**
     * Each test appends a products JSON array to this command.
     */
    private static final String BUY = "openUnit://user_transaction?action=transaction&products=";
    private static final String M1 = "[{'no':'m1','case':'m1-1','count':1}]";
    /**
     * JUnit builds a new instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host();

    private static void address(String consignee, String isDefault) {
        call("address/save_add", "{'consignee':'" + consignee + "','phone':'13812345678','text':'重庆市重庆市南岸区','address':'南坪1号','default':'" + isDefault + "'}");
    }

    /** The order's amount to pay (the bill rows have a tv_amount too). */
    private String amount() {
        // Climbs to the label's parent and searches only there, so a tv_amount in a bill row
        // cannot be picked up instead.
        return ((TextView) ((View) host.view(R.id.tv_amount_label).getParent()).findViewById(R.id.tv_amount)).getText().toString();
    }

    private static Store.Payment payment() {
        // Whichever payment the store's map iterates first; it picks out the intended one only
        // while the store holds a single payment.
        return Host.server.state.store.payments.values().iterator().next();
    }

    /** Runs the app until this page is in front (a payment polled each second never settles). */
    private void await(Class<?> page) {
        // host.settle() returns what is in front. While that is not the wanted page, the loop
        // settles again with 100, for at most 40 rounds; if the page never comes, the assert below
        // fails.
        for (int i = 0; i < 40 && !page.isInstance(host.settle()); i++) host.settle(100);
        assertTrue(page.isInstance(host.front()));
    }

    @Test
    public void anOrderIsReviewedWithItsAddressAndCouponsThenLeftUnpaidOnline() {
        User user = host.signIn("13800000811", "kjzc");
        // The two coupon codes give the two usable coupons counted on the bill.
        code("ZDQ8ZHE1");
        code("ZDQ5YUAN");
        // One address is saved as default ('1') and the other not ('0'); picking row 1 in the
        // address list later selects the second one.
        address("张三", "1");
        address("李四", "0");
        sync(user);
        host.run(BUY + "[{'no':'g1','case':'g1-1','count':2}]");
        RecyclerView bills = host.view(R.id.recycler_product);
        // Two of g1 at case g1-1 come to ¥90.00 before any coupon; bill row 2 is the coupon row.
        assertEquals("¥90.00", amount());
        assertTrue(texts(Host.row(bills, 2)).containsAll(Arrays.asList("优惠券", "2张可用")));

        host.click(R.id.linear_address);
        host.front(AddressListActivity.class);
        host.row(R.id.recyclerView, 1).performClick();
        host.settle();
        assertEquals("李四", host.text(R.id.tv_address_user));

        Host.row(bills, 2).performClick();
        host.settle();
        host.front(CouponUseActivity.class);
        // The two taps end with one coupon chosen, worth ¥5.00. After the title bar's right text
        // confirms, the total is ¥90.00 − ¥5.00 = ¥85.00.
        host.row(R.id.recyclerView, 1).performClick();
        host.row(R.id.recyclerView, 0).performClick();
        bar(host).getRightTextView().performClick();
        host.settle();
        assertEquals("¥85.00", amount());
        assertTrue(texts(Host.row(bills, 2)).containsAll(Arrays.asList("已选1张", "-¥5.00")));
        // The chosen address survives the round trip to the coupon page.
        assertEquals("李四", host.text(R.id.tv_address_user));

        host.click(R.id.btn_submit);
        host.front(TransactionActivity.class);
        // Submitting with the default payment method leaves the app on the checkout page. The
        // server reports status 2 for the payment and has made no order yet.
        assertEquals(2, call("user_transaction/check_pay_result", "{'no':'" + payment().no + "'}").getJSONObject("d").getIntValue("status"));
        assertTrue(Host.server.state.store.orders.isEmpty());
    }

    @Test
    public void theWeChatCallbackChecksThePaymentWhichCompletesOnceMade() throws InterruptedException {
        User user = host.signIn("13800000812", "kjzc");
        host.run(BUY + "[{'no':'c1','case':'c1-2'}]");
        // Row 1 of the payment list is WeChat Pay, which cannot open under Robolectric, hence the
        // toast "cannot open WeChat Pay".
        host.row(R.id.recycler_payment, 1).performClick();
        host.click(R.id.btn_submit);
        assertEquals("无法打开微信支付", ShadowToast.getTextOfLatestToast());
        // The callback is fed an empty PayResp and the payment is still unpaid, so the app stays
        // on checkout and grants no course.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
        for (int i = 0; i < 10; i++) host.settle();
        host.front(TransactionActivity.class);
        assertFalse(user.p.getJSONObject("virtual_goods").containsKey("course"));

        payment().paid = true;
        Thread.sleep(2500); // polls pile up unanswered, as with a slow server
        await(TransationSuccessActivity.class);
        host.settle(1000);
        // Exactly one success page must be open, even after the piled-up polls have been answered.
        assertEquals(1, AtyManager.getInstance().all().stream().filter(TransationSuccessActivity.class::isInstance).count());
        assertEquals("c1", user.p.getJSONObject("virtual_goods").getJSONArray("course").getJSONObject(0).getString("key"));
    }

    @Test
    public void theBalancePaysTheWholeOrderAndThePromoterEarns() {
        User user = host.signIn("13800000813", "kjzc");
        User promoter = Host.server.state.register("13800000814");
        // A level-1 promoter with scale "10" is made the buyer's upline, so the sale earns them a
        // share.
        promoter.p.put("factor", new com.alibaba.fastjson.JSONObject().fluentPut("level", 1));
        promoter.scale = "10";
        user.upline = promoter.id;
        balance(user, "300.00");
        host.run(BUY + "[{'no':'c1','case':'c1-2'}]");
        // A balance of 300.00 covers the ¥298.00 of c1 case c1-2, so the button reads "confirm
        // order" and the pay-amount bar is hidden.
        assertEquals("确认下单", host.text(R.id.btn_submit));
        assertEquals(View.INVISIBLE, host.view(R.id.linear_pay_amount).getVisibility());
        assertTrue(texts(host.view(R.id.recycler_product)).containsAll(Arrays.asList("余额抵扣", "-¥298.00")));

        host.click(R.id.btn_submit);
        TransationSuccessActivity success = host.front(TransationSuccessActivity.class);
        // The gift dialog names the course and gives its expiry, 364 days from today.
        assertTrue(texts(popup(success, GiftDialog.class)).containsAll(Arrays.asList("课程  初级会计实务精讲班", "有效期至" + LocalDate.now().plusDays(364))));
        // 300.00 − 298.00 = 2.00 left, and the order is completed at once.
        assertEquals("2.00", user.profile().getString("balance"));
        assertEquals("已完成", Host.server.state.store.orders.get(0).getString("status_name"));
        // Scale "10" yields 10% of 298.00 = 29.80 for the promoter.
        assertEquals("29.80", promoter.income.getJSONObject(0).getString("money"));
        host.view(R.id.btn_forward).performClick();
        // The forward button opens the course page for the course just bought.
        assertEquals("c1", opened(CourseActivity.class).getString("no"));
    }

    @Test
    public void aPlanUpToADateLastsUntilThatDate() {
        User user = host.signIn("13800000829", "jszg");
        balance(user, "108.00");
        host.run(BUY + "[{'no':'q3','case':'q3-2'}]");
        host.click(R.id.btn_submit);
        host.front(TransationSuccessActivity.class);
        // The q3 plan's expiry is the fixed date the plan runs to, not a span counted from today.
        assertEquals("2027-12-31", user.p.getJSONObject("virtual_goods").getJSONArray("question_set").getJSONObject(0).getString("expiry"));
        assertEquals("已完成", Host.server.state.store.orders.get(0).getString("status_name"));
    }

    @Test
    public void aCartOrderPaidFromTheBalanceEmptiesTheCart() {
        User user = host.signIn("13800000815", "kjzc");
        address("张三", "1");
        balance(user, "100.00");
        host.run("openUnit://stores_product?no=g2");
        host.click(R.id.btn_add);
        host.click(R.id.tv_cart);
        ((View) host.view(R.id.tv_total).getParent()).findViewById(R.id.iv_check_all).performClick();
        // Buying from the cart with all items checked, then submitting and going back, returns to
        // an emptied cart.
        host.click(R.id.btn_buy);
        host.click(R.id.btn_submit);
        host.click(R.id.btn_back);
        host.front(StoresCartActivity.class);
        assertEquals(0, ((RecyclerView) host.view(R.id.recyclerView)).getAdapter().getItemCount());
        // A physical order waits for shipment after payment, whereas the course orders above
        // complete at once.
        assertEquals("待发货", Host.server.state.store.orders.get(0).getString("status_name"));
        // 100.00 − 58.00 = 42.00 paid for one g2, half the ¥84.00 for two seen in the order tests.
        assertEquals("58.00", user.profile().getString("balance"));
    }

    @Test
    public void aGroupBuyOpensThenFillsAndEveryMemberGetsTheCourse() {
        User leader = host.signIn("13800000816", "kjzc");
        balance(leader, "99.00");
        host.run(BUY + M1);
        host.click(R.id.btn_submit);
        host.front(ProductMixedSuccessActivity.class);
        // The leader opens the group; "invite 2 more friends" means it fills at three members.
        assertEquals("开团成功", host.text(R.id.tv_tips));
        assertEquals("再邀请2个朋友拼课，即可开始学习", host.text(R.id.tv_desc));
        // The group's key is passed as extras, so later buyers join this group rather than open
        // their own.
        String extras = "{'mixed_key':'" + Host.server.state.store.groups.keySet().iterator().next() + "'}";

        balance(host.signIn("13800000817", "kjzc"), "99.00");
        host.run(BUY + M1 + "&extras=" + extras);
        host.click(R.id.btn_submit);
        ProductMixedSuccessActivity page = host.front(ProductMixedSuccessActivity.class);
        assertEquals("再邀请1个朋友拼课，即可开始学习", host.text(R.id.tv_desc));
        // Both members' display names are listed on the group page.
        assertTrue(texts(host.view(R.id.recyclerView)).containsAll(Arrays.asList("用户0816", "用户0817")));
        host.click(R.id.btn_submit);
        assertNotNull(popup(page, ShareDialog.class));
        // Until the group fills, the leader holds no course.
        assertNull(leader.p.getJSONObject("virtual_goods").get("course"));

        host.signIn("13800000818", "kjzc").profile().put("balance", "99.00");
        // The third member joins through a direct call; s == 1 is success, and filling the group
        // grants the leader the course.
        assertEquals(1, call("user_transaction/buy", "{'products':" + M1 + ",'extras':" + extras + "}").getIntValue("s"));
        assertEquals("m1", leader.p.getJSONObject("virtual_goods").getJSONArray("course").getJSONObject(0).getString("key"));
        host.signIn("13800000810", "kjzc");
        // Once the group is full, anyone else is refused at checkout with "group does not exist or
        // has ended".
        assertEquals("拼团不存在或已结束", refused("user_transaction/init", "{'action':'transaction','products':" + M1 + ",'extras':" + extras + "}"));
    }

    @Test
    public void aRechargeWaitsForThePaymentThenRaisesTheBalance() {
        User user = host.signIn("13800000819", "kjzc");
        host.run("openUnit://user_transaction?action=recharge");
        host.front(RechargeActivity.class);
        // Starts from a zero balance; typing 50 and submitting leaves the recharge page up until
        // the payment is made.
        assertEquals("当前余额：0.00", host.text(R.id.tv_balance));
        host.type(R.id.et_recharge_amount, "50");
        host.click(R.id.btn_submit);
        host.front(RechargeActivity.class);

        payment().paid = true;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(new PayResp());
        // Settles until nothing is in front (the recharge flow has closed its pages), for at most
        // 40 rounds.
        for (int i = 0; i < 40 && host.settle() != null; i++) host.settle(100);
        assertNull(host.front());
        assertEquals("50.00", user.profile().getString("balance"));
        // The recharge is the store's first record, written with a plus sign.
        assertEquals("+50.00", Host.server.state.store.records.get(0).getString("money"));
    }

    @Test
    public void theCheckoutsRules() {
        // Without a token, checkout sends the app to the portal instead of opening.
        assertEquals("openUnit://portal", call("user_transaction/init", null, "{'action':'transaction'}").getJSONObject("d").getString("cmds"));
        User user = host.signIn("13800000820", "kjzc");
        code("ZDQ8ZHE1"); // coupons k3 and k2
        code("ZDQ5YUAN");
        com.alibaba.fastjson.JSONArray coupons = user.p.getJSONArray("coupon");
        String g1 = "'products':[{'no':'g1','count':1}]";
        // The store-wide 20%-off coupon cannot be combined with another coupon, and the refusal
        // says so.
        assertEquals("全场8折券不能与其他优惠券同时使用", refused("user_transaction/init", "{'action':'transaction','coupons':['" + coupons.getJSONObject(0).getString("id") + "','" + coupons.getJSONObject(1).getString("id") + "']," + g1 + "}"));
        // Three of g3 exceed its stock: "insufficient stock".
        assertEquals("库存不足", refused("user_transaction/init", "{'action':'transaction','products':[{'no':'g3','count':3}]}"));
        // A physical order with no address is refused before payment: "please choose a delivery
        // address".
        assertEquals("请选择收货地址", refused("user_transaction/prepared_pay", "{'reason':'transaction','paymentmethod':'alipay','amount':'45.00'," + g1 + "}"));
        // A stated amount that does not match the server's price is refused: "order amount has
        // changed".
        assertEquals("订单金额已变化，请返回重新下单", refused("user_transaction/prepared_pay", "{'reason':'transaction','paymentmethod':'alipay','amount':'1.00','products':[{'no':'c1'}]}"));
        user.p.getJSONObject("virtual_goods").put("course", com.alibaba.fastjson.JSON.parse("[{'key':'c1','expiry':'永久有效'}]"));
        // Owning c1 with a permanent expiry blocks buying it again: "you already own this item".
        assertEquals("您已拥有该商品", refused("user_transaction/init", "{'action':'transaction','products':[{'no':'c1'}]}"));
    }
}
