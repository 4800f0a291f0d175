/*
 * Robolectric tests of the question-set detail page. open signs in with a given subject group and
 * opens one set by its number. Rows of the QuestionLogFragment list are read as the set's volumes.
 * Each test takes one branch of the page's main button: buying, free adding, membership, a price
 * option, share unlocking or joining a group. It checks the result both in the user's server
 * record and in what the page shows. Other tests cover the favourite toggle, the share menu,
 * customer service, the offer countdown and claiming a coupon.
 */
package com.pririlor.zhidian.units.question_set;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.do_exercises.Exercises.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.page.statistics.ExerciseStatisticsActivity;
import com.pririlor.zhidian.units.identity.page.IdentityActivity;
import com.pririlor.zhidian.units.question_set.page.QuestionLogFragment;
import com.pririlor.zhidian.units.question_set.page.QuestionSetActivity;
import com.pririlor.zhidian.units.user_transaction.page.TransactionActivity;
import com.pririlor.zhidian.widget.dialog.BottomCaseDialog;
import com.pririlor.zhidian.widget.dialog.CouponDialog;
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog;
import com.pririlor.zhidian.widget.dialog.ShareDialog;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.net.liantigou.pdu.Pdu;
import backend.User;

@RunWith(RobolectricTestRunner.class)
public class QuestionSetTest {
    /**
     * Both fields are set by open, or set directly in the countdown test.
     */
    private Host host;
    private User user;

    /**
     * Every call signs in the same mobile; only the group and the set number change.
     */
    private QuestionSetActivity open(String group, String no) {
        host = new Host();
        user = host.signIn("13800000621", group);
        host.run("openUnit://question_set?no=" + no);
        return host.front(QuestionSetActivity.class);
    }

    private View row(int position) {
        // The list is found by its fragment class, so rows come from the catalogue tab.
        return Host.row(list(host, QuestionLogFragment.class), position);
    }

    @Test
    public void aSetOnSaleWithItsPriceTabsAndLockedVolumes() {
        open("jszg", "q3");
        // q3 in jszg is on sale, with a current price, an original price, a validity and the buy
        // button.
        assertEquals(Arrays.asList("题库详情", "教育知识与能力题库", "热卖", "1378人已购买", "68.00", "98.00", "有效期365天", "有效期：", "立即购买"),
                Arrays.asList(host.<CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString(), host.text(R.id.tv_name), host.text(R.id.tv_type),
                        host.text(R.id.tv_buy_number), host.text(R.id.tv_amount), host.text(R.id.tv_amount_original), host.text(R.id.tv_time), host.text(R.id.tv_validity_period_title), host.text(R.id.btn_course_add)));
        assertEquals(Arrays.asList("介绍", "目录"), texts(host.view(R.id.tabLayout)));
        assertEquals("总题量:3", text(row(0), R.id.tv_desc));
        // The volume carries a lock overlay until the set is owned.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.lock_background).getVisibility());
        // An unknown set number gives a toast rather than a page.
        host.run("openUnit://question_set?no=q9");
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFreeSetIsAddedAndItsVolumesShowProgress() {
        open("kjzc", "q2");
        assertEquals("免费添加", host.text(R.id.btn_course_add));
        // Adding a free set records it with a permanent expiry, shows the owned bar and hides the
        // buy bar.
        host.click(R.id.btn_course_add);
        assertEquals("永久有效", user.p.getJSONObject("virtual_goods").getJSONArray("question_set").getJSONObject(0).getString("expiry"));
        assertEquals(View.VISIBLE, host.view(R.id.linear_own).getVisibility());
        assertEquals(View.GONE, host.view(R.id.linear_bottom).getVisibility());
        assertEquals("总题量:5    已练:0    错题:0    已巩固:0", text(row(0), R.id.tv_desc));
    }

    @Test
    public void aVolumeIsPractisedItsRowCountsAndIsReset() {
        open("kjzc", "q2");
        host.click(R.id.btn_course_add);
        // iv_operate starts the volume; the first option is chosen and handed in, and backing out
        // of the statistics page returns to the set. The row then shows 1 practised and 1 wrong.
        row(0).findViewById(R.id.iv_operate).performClick();
        host.settle();
        choose(host, 0);
        handIn(host);
        host.front(ExerciseStatisticsActivity.class).onBackPressed();
        host.settle();
        assertEquals("总题量:5    已练:1    错题:1    已巩固:0", text(row(0), R.id.tv_desc));
        // The row click opens a ResetProgressDialog, and reset drops the server's qv record for
        // the volume.
        row(0).performClick();
        host.settle();
        popup(host.front(), ResetProgressDialog.class).findViewById(R.id.btn_reset).performClick();
        host.settle();
        assertEquals("总题量:5    已练:0    错题:0    已巩固:0", text(row(0), R.id.tv_desc));
        assertNull(user.practice.get("qv:q2_q2p1"));
    }

    @Test
    public void aMembersSetAsksForTheMembershipThenComesWithIt() {
        open("kjzc", "q1");
        assertEquals("购买会员", host.text(R.id.btn_course_add));
        host.view(R.id.btn_course_add).performClick();
        // The buy button opens the membership page for identity i1.
        assertEquals("i1", opened(IdentityActivity.class).getString("no"));
        JSONArray identity = JSONArray.parseArray("[{\"key\":\"i1\",\"expiry\":\"2099-12-31\"}]");
        user.p.getJSONObject("virtual_goods").put("identity", identity);
        // The membership is set both on the server and in the pool, so the reopened page offers
        // adding and the added set takes the same expiry.
        Pdu.dp.set("p.user.virtual_goods.identity", identity);
        host.front().finish();
        host.run("openUnit://question_set?no=q1");
        assertEquals("添加题集", host.text(R.id.btn_course_add));
        host.click(R.id.btn_course_add);
        assertEquals("{\"key\":\"q1\",\"expiry\":\"2099-12-31\"}", user.p.getJSONObject("virtual_goods").getJSONArray("question_set").getString(0));
        assertEquals(View.VISIBLE, host.view(R.id.linear_own).getVisibility());
    }

    @Test
    public void anotherPriceOptionIsBought() {
        open("jszg", "q3");
        // img_case opens the price-option dialog, and row 1 is chosen and confirmed.
        host.click(R.id.img_case);
        BottomCaseDialog cases = popup(host.front(), BottomCaseDialog.class);
        Host.row((RecyclerView) cases.findViewById(R.id.recyclerView), 1).performClick();
        cases.findViewById(R.id.button).performClick();
        host.settle();
        assertEquals(Arrays.asList("108.00", "有效期至2027-12-31"), Arrays.asList(host.text(R.id.tv_amount), host.text(R.id.tv_time)));
        host.view(R.id.btn_course_add).performClick();
        // Buying opens the transaction page, and its products carry the chosen case q3-2.
        JSONObject order = opened(TransactionActivity.class);
        assertEquals("transaction", order.getString("action"));
        assertEquals("q3-2", JSONArray.parseArray(order.getString("products")).getJSONObject(0).getString("case"));
    }

    @Test
    public void favouriteShareAndCustomerService() {
        open("kjzc", "q2");
        // iv_menu_right_1 toggles the favourite: the first click adds q2 and the second removes
        // it.
        host.click(R.id.iv_menu_right_1);
        assertEquals("q2", user.p.getJSONObject("favorite").getJSONArray("question_set").getJSONObject(0).getString("no"));
        host.click(R.id.iv_menu_right_1);
        assertTrue(user.p.getJSONObject("favorite").getJSONArray("question_set").isEmpty());
        host.view(R.id.iv_menu_right_2).performClick();
        host.settle();
        assertNotNull(popup(host.front(), ShareDialog.class));
        host.view(R.id.ll_service).performClick();
        // The customer-service entry starts a dial intent, which is read from the app's queue of
        // started activities.
        Intent chat = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("tel:400-800-1234", chat.getDataString());
    }

    @Test
    public void theLimitedTimeOfferCountsDownAndEnds() {
        host = new Host();
        user = host.signIn("13800000622", "jszg");
        // The product is read from the pool after launch, edited, and written back before the page
        // opens.
        host.launch();
        JSONObject q3 = Pdu.dp.getJsonObject("p.product.q3");
        // marketing_time is in epoch seconds, set 3 seconds ahead; idling the main looper for a
        // minute runs the countdown past it, and the offer bar hides.
        q3.getJSONArray("case_list").getJSONObject(0).put("marketing_time", String.valueOf(System.currentTimeMillis() / 1000 + 3));
        Pdu.dp.set("p.product.q3", q3);
        host.run("openUnit://question_set?no=q3");
        assertEquals(View.VISIBLE, host.view(R.id.ll_active).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        host.settle();
        assertEquals(View.GONE, host.view(R.id.ll_active).getVisibility());
    }

    @Test
    public void aCouponOfTheSetIsClaimedOnce() {
        open("jszg", "q3");
        host.click(R.id.btn_coupon);
        View coupon = Host.row((RecyclerView) popup(host.front(), CouponDialog.class).findViewById(R.id.recyclerView), 0);
        assertEquals("全场8折券", text(coupon, R.id.tv_name));
        coupon.findViewById(R.id.linear_handle).performClick();
        host.settle();
        assertEquals("k3", user.p.getJSONArray("coupon").getJSONObject(0).getString("no"));
        // A direct call on a new session of the same user claims k3 again, and it is refused with
        // a message.
        assertEquals("您已领取过该优惠券", call("coupon/getCoupon", Host.server.state.newSession(user), "{\"p_no\":\"q3\",\"no\":\"k3\"}").getJSONObject("d").getString("msg"));
    }

    @Test
    public void aSetIsUnlockedBySharingIt() {
        open("jszg", "q4");
        assertEquals("分享解锁", host.text(R.id.btn_course_add));
        host.click(R.id.btn_course_add);
        // Sharing through WeChat records q4 as owned and removes the volume's lock.
        popup(host.front(), ShareDialog.class).findViewById(R.id.btn_wechat).performClick();
        host.settle();
        assertEquals("q4", user.p.getJSONObject("virtual_goods").getJSONArray("question_set").getJSONObject(0).getString("key"));
        assertEquals(View.VISIBLE, host.view(R.id.linear_own).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.lock_background).getVisibility());
    }

    @Test
    public void anOpenGroupIsJoined() {
        open("jszg", "q5");
        // No group exists yet, so the group section is hidden.
        assertEquals(View.GONE, host.view(R.id.linear_mixed).getVisibility());
        User leader = Host.server.state.register("13800000623");
        // A second user is given a balance and buys option q5-1, which opens a group on the
        // server.
        leader.profile().put("balance", "19.90");
        call("user_transaction/buy", Host.server.state.newSession(leader), "{\"products\":[{\"no\":\"q5\",\"case\":\"q5-1\",\"count\":1}]}");
        host.front().finish();
        host.run("openUnit://question_set?no=q5");
        assertEquals("用户0623", text(host.row(R.id.recycler_mixed, 0), R.id.tv_user_name));
        host.row(R.id.recycler_mixed, 0).findViewById(R.id.btn_confirm).performClick();
        JSONObject order = opened(TransactionActivity.class);
        // The store holds that single group, so its first key must match the mixed_key passed to
        // the transaction page.
        assertEquals(Host.server.state.store.groups.keySet().iterator().next(), JSONObject.parseObject(order.getString("extras")).getString("mixed_key"));
    }
}
