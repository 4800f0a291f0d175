/*
 * Checks redeeming 8-character codes on the code page. A valid code shows the gift dialog, clears
 * the input and adds a membership and a coupon to the user's server record. Redeeming the same
 * code a second time, or a code that does not exist, shows an error tip and leaves the server
 * balance at the expected value.
 */
package com.pririlor.zhidian.units.code;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.user_transaction.Shop.title;
import static org.junit.Assert.*;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.code.page.CodeActivity;
import com.pririlor.zhidian.widget.dialog.GiftDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class CodeTest {
    private final Host host = new Host();

    @Test
    public void aCodeGivesItsGifts() {
        User user = host.signIn("13800000841", "kjzc");
        host.run("openUnit://code");
        CodeActivity page = host.front(CodeActivity.class);
        assertEquals("兑换码", title(host));
        assertTrue(host.text(R.id.tv_rule).startsWith("请输入8位兑换码\n"));
        host.type(R.id.edt_code, "ZDVIP030");
        // Each typed character fills its own box, so the eighth box holds the code's last
        // character.
        assertEquals("0", host.text(R.id.tv_code8));
        host.click(R.id.btn_sure);
        // The expiry is today plus 29 days and is computed at run time, so the check holds on any
        // date.
        assertTrue(texts(popup(page, GiftDialog.class)).containsAll(Arrays.asList("兑换成功", "会员  初级会计VIP会员",
                "有效期至" + LocalDate.now().plusDays(29), "优惠券  教材满减券", "5元")));
        // After a success the boxes are cleared, which leaves the first one empty.
        assertEquals("", host.text(R.id.tv_code1));
        assertEquals("i1", user.p.getJSONObject("virtual_goods").getJSONArray("identity").getJSONObject(0).getString("key"));
        assertEquals("k2", user.p.getJSONArray("coupon").getJSONObject(0).getString("no"));
    }

    @Test
    public void usedAndUnknownCodesAreRefused() {
        host.signIn("13800000842", "kjzc");
        host.run("openUnit://code");
        host.type(R.id.edt_code, "ZDYE2000");
        host.click(R.id.btn_sure);
        // The first redeem above succeeded, so the same code is now refused as used.
        host.type(R.id.edt_code, "ZDYE2000");
        host.click(R.id.btn_sure);
        assertEquals("兑换码已被使用", host.text(R.id.tv_error_tip));
        assertEquals("", host.text(R.id.tv_code1));
        host.type(R.id.edt_code, "ABCDEFGH");
        host.click(R.id.btn_sure);
        assertEquals("兑换码不存在", host.text(R.id.tv_error_tip));
        // Read from the server state after both refusals; neither one may change the balance.
        assertEquals("20.00", Host.server.state.userByMobile("13800000842").profile().getString("balance"));
    }
}
