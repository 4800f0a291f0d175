/*
 * Checks the wallet page. A user redeems two codes, has the server balance set and buys i1 from
 * it. The test then asserts the page's balance, coupon and point counts, its two record tabs and
 * the recharge button, plus the server's refusal of an unsupported record type.
 */
package com.pririlor.zhidian.units.user_wallet;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.user_transaction.Shop.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.user_transaction.page.RechargeActivity;
import com.pririlor.zhidian.units.user_wallet.page.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Takes the tab's list from the fragment at the same index, so the fragments must be in tab
     * order.
     */
    private static RecyclerView records(WalletActivity page, int tab) {
        return page.getSupportFragmentManager().getFragments().get(tab).requireView().findViewById(R.id.recyclerView);
    }

    @Test
    public void balanceCouponsPointsAndTheirRecords() {
        Host host = new Host();
        User user = host.signIn("13800000861", "kjzc");
        code("ZDYE2000");
        code("ZDQ5YUAN");
        user.profile().put("balance", "100.00");
        call("user_transaction/buy", "{'products':[{'no':'i1'}]}");
        sync(user);
        host.run("openUnit://user_wallet");
        WalletActivity page = host.front(WalletActivity.class);
        // 100.00 − 68.00 for i1 = 32.00, and the 68 spent also shows as 68 points.
        assertEquals("32.00", host.text(R.id.tv_balance));
        assertEquals("代金券:1        积分:68", host.text(R.id.tv_integral_label));
        assertEquals(Arrays.asList("余额明细", "积分明细"), tabTitles(host.view(R.id.tabLayout)));
        RecyclerView balance = records(page, 0);
        assertTrue(texts(row(balance, 0)).containsAll(Arrays.asList("购买 初级会计VIP会员", "-68.00")));
        // The code's +20.00 record remains, even though the balance was later overwritten to
        // 100.00.
        assertTrue(texts(row(balance, 1)).containsAll(Arrays.asList("兑换码 ZDYE2000", "+20.00")));
        ((TabLayout) host.view(R.id.tabLayout)).getTabAt(1).select();
        RecyclerView points = records(page, 1);
        assertEquals(1, points.getAdapter().getItemCount());
        assertTrue(texts(row(points, 0)).contains("+68"));

        host.view(R.id.btn_recharge).performClick();
        assertEquals("recharge", opened(RechargeActivity.class).getString("action"));
        assertEquals("记录类型错误", refused("user_wallet/get_recordlist", "{'type':'coupon'}"));
    }
}
