/*
 * Tests the coupon unit: the user's coupon list, adding a coupon by code on the add page, a
 * coupon's detail page, using an experience coupon, the server's refusals, and the register gift a
 * new user sees once. withCoupon signs in a fixed user, redeems a code and syncs before opening
 * the list, so the list opens already holding that coupon. code, sync, refused, title and bar come
 * from Shop, imported statically.
 */
package com.pririlor.zhidian.units.coupon;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.user_transaction.Shop.*;
import static org.junit.Assert.*;

import android.view.View;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.pdu.utils.AtyManager;
import com.pririlor.zhidian.units.coupon.page.*;
import com.pririlor.zhidian.units.portal.LoginTest;
import com.pririlor.zhidian.widget.dialog.GiftDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    private final Host host = new Host();

    private User withCoupon(String code) {
        User user = host.signIn("13800000831", "kjzc");
        code(code);
        sync(user);
        host.run("openUnit://coupon");
        return user;
    }

    @Test
    public void myCouponsOneAddedByCodeAndItsDetails() {
        withCoupon("ZDQ5YUAN");
        host.front(CouponActivity.class);
        assertEquals("我的优惠券", title(host));
        // Row 0 splits the coupon into name, type, amount, unit and condition texts.
        assertTrue(texts(host.row(R.id.recyclerView, 0)).containsAll(Arrays.asList("教材满减券", "代金券", "5", "元", "满40可用")));

        bar(host).getRightTextView().performClick();
        host.settle();
        host.front(CouponAddActivity.class);
        host.type(R.id.edt_code, "ZDQ5YUAN");
        host.click(R.id.btn_sure);
        // This code was already redeemed in withCoupon.
        assertEquals("兑换码已被使用", host.text(R.id.tv_error_tip));
        // Typed in lower case and still accepted; the new coupon then becomes row 0 of the list.
        host.type(R.id.edt_code, "zdq8zhe1");
        host.click(R.id.btn_sure);
        host.front(CouponActivity.class);
        assertTrue(texts(host.row(R.id.recyclerView, 0)).containsAll(Arrays.asList("全场8折券", "折扣券", "8", "折")));

        // The first coupon has been pushed down to row 1 by the new one.
        host.row(R.id.recyclerView, 1).performClick();
        host.settle();
        host.front(CouponDetailActivity.class);
        assertEquals("满40可用", host.text(R.id.tv_condition));
        assertEquals("订单满40元可用", host.text(R.id.tv_rule));
        // This voucher is used at checkout (the later test gets that refusal from the server), so
        // its detail page hides the use button.
        assertEquals(View.GONE, host.view(R.id.btn_use).getVisibility());
    }

    @Test
    public void anExperienceCouponOpensItsMembership() {
        User user = withCoupon("ZDTY0007");
        host.row(R.id.recyclerView, 0).performClick();
        host.settle();
        assertEquals("立即使用", host.text(R.id.btn_use));
        host.click(R.id.btn_use);
        host.front(CouponActivity.class);
        // The membership expiry is today plus 6 days, computed at run time so the check holds on
        // any date.
        assertEquals(LocalDate.now().plusDays(6).toString(), user.p.getJSONObject("virtual_goods").getJSONArray("identity").getJSONObject(0).getString("expiry"));
        // Using the coupon drops the local coupon count to 0.
        assertEquals("0", Pdu.dp.get("p.user.profile.coupon"));
        String id = user.p.getJSONArray("coupon").getJSONObject(0).getString("id");
        // A second use of the same coupon, sent straight to the server, is refused.
        assertEquals("优惠券已使用", refused("coupon/useCoupon", "{'id':'" + id + "'}"));
        code("ZDQ5YUAN");
        // The freshly redeemed voucher is element 0 of the array, and the server refuses to use it
        // outside an order.
        id = user.p.getJSONArray("coupon").getJSONObject(0).getString("id");
        assertEquals("该优惠券请在下单时使用", refused("coupon/useCoupon", "{'id':'" + id + "'}"));
    }

    @Test
    public void aNewUserGetsTheRegisterGiftOnce() {
        // Starts from the login page with no signed-in user and registers through the screens.
        Host host = LoginTest.atLogin();
        host.click(R.id.btn_register);
        host.type(R.id.et_phone, "13800000832");
        host.click(R.id.btn_security_code);
        host.type(R.id.et_security_code, LoginTest.code("register", "13800000832"));
        host.type(R.id.et_password, "secret32");
        host.click(R.id.btn_register);
        // Registration leads to the main page, which is taken from the activity manager.
        MainPage main = (MainPage) AtyManager.getInstance().getActivity(MainPage.class);
        // Up to 30 settle rounds wait for the gift dialog to show.
        for (int i = 0; i < 30 && popup(main, GiftDialog.class) == null; i++) host.settle();
        assertTrue(texts(popup(main, GiftDialog.class)).containsAll(Arrays.asList("新人礼包", "优惠券  新人专享券", "20元")));
        // Once shown, the gift is gone both locally and from the server record, so it shows only
        // once.
        assertNull(Pdu.dp.get("p.user.register_gift"));
        User user = Host.server.state.userByMobile("13800000832");
        assertFalse(user.p.containsKey("register_gift"));
        // The gift's coupon is counted in the local profile.
        assertEquals("1", Pdu.dp.get("p.user.profile.coupon"));
    }
}
