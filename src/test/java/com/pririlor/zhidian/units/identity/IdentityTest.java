/*
 * A Robolectric test of buying a membership from its page. Opening identity i1 lists its courses.
 * The buy page then switches from the 30-day plan to the yearly 398.00 plan and pays from a
 * balance of 400.00. The server's expiry date is checked, and back on the membership page the
 * button now reads renew.
 */
package com.pririlor.zhidian.units.identity;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.identity.page.*;
import com.pririlor.zhidian.units.user_transaction.Shop;
import com.pririlor.zhidian.units.user_transaction.page.TransactionActivity;
import com.pririlor.zhidian.units.user_transaction.page.TransationSuccessActivity;
import com.pririlor.zhidian.widget.dialog.BottomCaseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

    @Test
    public void aMembershipItsCoursesAndBuyingTheChosenPlan() {
        Host host = new Host();
        User user = host.signIn("13800000871", "kjzc");
        // The balance covers the 398.00 yearly price, so the transaction can go through.
        Shop.balance(user, "400.00");
        host.run("openUnit://identity?no=i1");
        host.front(IdentityActivity.class);
        assertEquals(Arrays.asList("初级会计VIP会员"), tabTitles(host.view(R.id.tabLayout)));
        assertTrue(texts(host.row(R.id.recyclerView, 1)).contains("初级会计实务历年真题"));
        assertEquals("立即开通", host.text(R.id.btn_buy));

        host.click(R.id.btn_buy);
        IdentityBuyActivity buy = host.front(IdentityBuyActivity.class);
        // The buy activity's first fragment holds the plan and price views read below.
        View page = buy.getSupportFragmentManager().getFragments().get(0).requireView();
        assertEquals("有效期30天", text(page, R.id.tv_time));
        page.findViewById(R.id.img_case).performClick();
        host.settle();
        BottomCaseDialog plans = popup(buy, BottomCaseDialog.class);
        // Plan row 1 is the 365-day plan; confirming with the dialog's button updates the buy
        // page's time and amount.
        row((RecyclerView) plans.findViewById(R.id.recyclerView), 1).performClick();
        plans.findViewById(R.id.button).performClick();
        host.settle();
        assertEquals("有效期365天", text(page, R.id.tv_time));
        assertEquals("398.00", text(page, R.id.tv_pay_amount));

        page.findViewById(R.id.btn_buy).performClick();
        host.settle();
        host.front(TransactionActivity.class);
        assertTrue(texts(host.view(R.id.recycler_product)).containsAll(Arrays.asList("初级会计VIP会员 年度会员", "-¥398.00")));
        host.click(R.id.btn_submit);
        host.front(TransationSuccessActivity.class);
        // The expiry is today plus 364 days, so the 365-day term counts today as its first day.
        assertEquals(LocalDate.now().plusDays(364).toString(), user.p.getJSONObject("virtual_goods").getJSONArray("identity").getJSONObject(0).getString("expiry"));
        host.click(R.id.btn_back);
        host.front(IdentityActivity.class);
        assertEquals("续费", host.text(R.id.btn_buy));
    }

    /**
     * Reads from a given view rather than the host's front activity, so buy-page fields can be
     * checked while a dialog is on top.
     */
    private static String text(View page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }
}
