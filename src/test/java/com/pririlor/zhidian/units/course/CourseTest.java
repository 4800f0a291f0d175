/*
 * Tests the course page against the test server: details, price cases, tabs and locked lessons,
 * favourites, coupons, buying a case, free, share-unlocked and membership courses, group buys, the
 * contents with progress and lesson openings, customer service channels and video caching, course
 * packages, and the rules the server enforces on direct calls. A test opens a page through open,
 * which makes a new Host and user and then calls show, or it builds the Host itself and calls
 * show. show grants the listed courses, refreshes, runs the command and keeps the page in the
 * field that tab and lesson read. Pages the app opens next are caught by opened or next before
 * they start.
 */
package com.pririlor.zhidian.units.course;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.course.Courses.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.model.ProductBean;
import com.pririlor.zhidian.units.course.dialog.JoinQQGroupDialog;
import com.pririlor.zhidian.units.course.page.CourseActivity;
import com.pririlor.zhidian.units.course.page.CoursePackageActivity;
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity;
import com.pririlor.zhidian.units.do_exercises.page.cover.ExamCoverActivity;
import com.pririlor.zhidian.units.download.page.DownloadPrepareActivity;
import com.pririlor.zhidian.units.identity.page.IdentityActivity;
import com.pririlor.zhidian.units.study.page.EbookStudyActivity;
import com.pririlor.zhidian.units.study.page.VideoStudyActivity;
import com.pririlor.zhidian.units.user_transaction.page.ProductMixedSuccessActivity;
import com.pririlor.zhidian.units.user_transaction.page.TransactionActivity;
import com.pririlor.zhidian.units.webview.page.WebActivity;
import com.pririlor.zhidian.utils.RouteHelper;
import com.pririlor.zhidian.widget.dialog.BottomCaseDialog;
import com.pririlor.zhidian.widget.dialog.CouponDialog;
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog;
import com.pririlor.zhidian.widget.dialog.ShareDialog;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * Set by open or show; tab, lesson and ownsCourse read these fields, so they work only after
     * one of those has run.
     */
    private Host host;
    private User user;
    private CourseActivity page;

    /**
     * Every call signs in the same mobile, on a new Host.
     */
    private CourseActivity open(String group, String command, String... owned) {
        host = new Host();
        user = host.signIn("13800000511", group);
        return show(command, owned);
    }

    /** The course page of the command, for the user holding these courses. */
    private CourseActivity show(String command, String... owned) {
        // own comes from Courses; ownership is set before refresh and the command, so the page
        // opens with it.
        own(user, owned);
        host.refresh();
        host.run(command);
        return page = host.front(CourseActivity.class);
    }

    private Fragment tab(int i) {
        // Tabs come from the page's adapter by index, in the order the course shows them; for an
        // owned course the contents tab is first.
        return page.adapter.getItem(i);
    }

    private View lesson(int position) {
        // The first tab's list holds the lessons only when the course is owned, as in the contents
        // test.
        return row((RecyclerView) view(tab(0), R.id.recyclerView), position);
    }

    private boolean ownsCourse(String no) {
        JSONArray owned = user.p.getJSONObject("virtual_goods").getJSONArray("course");
        // A substring check for the quoted no in the JSON text of the owned-course list; a null
        // list counts as not owned.
        return owned != null && owned.toJSONString().contains("\"" + no + "\"");
    }

    @Test
    public void aCourseShowsPriceCasesTabsAndLockedLessons() {
        open("kjzc", "openUnit://course?no=c1");
        assertEquals("课程详情", texts(((CommonTitleBar) host.view(R.id.titleBar)).getCenterTextView()).get(0));
        assertEquals(Arrays.asList("初级会计实务精讲班", "精讲", "1286人已购买"), Arrays.asList(host.text(R.id.tv_name), host.text(R.id.tv_type), host.text(R.id.tv_buy_number)));
        assertEquals(Arrays.asList("198.00", "有效期183天", "立即购买"), Arrays.asList(host.text(R.id.tv_amount), host.text(R.id.tv_time), host.text(R.id.btn_course_add)));
        assertEquals(Arrays.asList("介绍", "目录", "讲师"), titles(page.adapter));
        RecyclerView log = view(tab(1), R.id.recyclerView);
        // Row 1 is a free-trial lesson, and row 2 shows the lock cover of a lesson that needs
        // buying.
        assertEquals(Arrays.asList("1.1 会计的概念与目标", "试看", "大小:86.2M    时长:32:15"), texts(row(log, 1)));
        assertEquals(View.VISIBLE, row(log, 2).findViewById(R.id.lock_background).getVisibility());
        assertTrue(texts(row((RecyclerView) view(tab(2), R.id.recyclerView), 0)).containsAll(Arrays.asList("王老师", "会计教研组长")));

        host.run("openUnit://course?no=c9");
        // An unknown product only shows a toast, and the current course page stays in front.
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        assertSame(page, host.front());
    }

    @Test
    public void favouriteThenUnfavourite() {
        open("kjzc", "openUnit://course?no=c1");
        host.click(R.id.iv_menu_right_1);
        // Checked on the server record and on the page's view model; a second click empties the
        // server list.
        assertEquals("c1", user.p.getJSONObject("favorite").getJSONArray("course").getJSONObject(0).getString("no"));
        assertTrue(page.viewModel.product.isCollect());
        host.click(R.id.iv_menu_right_1);
        assertTrue(user.p.getJSONObject("favorite").getJSONArray("course").isEmpty());
    }

    @Test
    public void aCouponIsClaimedOnce() {
        open("kjzc", "openUnit://course?no=c1");
        host.click(R.id.btn_coupon);
        CouponDialog dialog = popup(page, CouponDialog.class);
        RecyclerView coupons = dialog.findViewById(R.id.recyclerView);
        // The course offers two coupons; clicking row 0's handle claims the first.
        assertEquals(2, coupons.getAdapter().getItemCount());
        assertTrue(texts(row(coupons, 0)).containsAll(Arrays.asList("新人专享券", "代金券", "20", "元", "满100可用", "领取")));
        row(coupons, 0).findViewById(R.id.linear_handle).performClick();
        host.settle();
        assertTrue(texts(row(coupons, 0)).contains("已领取"));
        JSONObject claimed = user.p.getJSONArray("coupon").getJSONObject(0);
        // The claimed coupon records its source: claimed via get, from course c1.
        assertEquals(Arrays.asList("k1", "get", "c1"), Arrays.asList(claimed.getString("no"), claimed.getString("source_type"), claimed.getString("source_reference_no")));
        // A new session for the same user lets the test call the server directly and read its
        // refusal messages.
        String token = Host.server.state.newSession(user);
        assertEquals("您已领取过该优惠券", call("coupon/getCoupon", token, "{'p_no':'c1','no':'k1'}").getJSONObject("d").getString("msg"));
        // A coupon no that the product does not offer is reported as not existing.
        assertEquals("优惠券不存在", call("coupon/getCoupon", token, "{'p_no':'c4','no':'k3'}").getJSONObject("d").getString("msg"));
    }

    @Test
    public void aChosenCaseIsBought() {
        open("kjzc", "openUnit://course?no=c1");
        host.click(R.id.img_case);
        BottomCaseDialog cases = popup(page, BottomCaseDialog.class);
        // Picking row 1 and confirming switches the price and validity to the second case.
        row((RecyclerView) cases.findViewById(R.id.recyclerView), 1).performClick();
        cases.findViewById(R.id.button).performClick();
        host.settle();
        assertEquals(Arrays.asList("298.00", "有效期365天"), Arrays.asList(host.text(R.id.tv_amount), host.text(R.id.tv_time)));
        host.view(R.id.btn_course_add).performClick();
        // Buying opens the transaction page, whose unit param carries case c1-2 with a count of 1.
        JSONObject order = opened(TransactionActivity.class);
        assertEquals("transaction", order.getString("action"));
        assertEquals(JSONArray.parseArray("[{'no':'c1','case':'c1-2','count':1}]"), order.getJSONArray("products"));
    }

    @Test
    public void aFreeCourseIsAddedAndInvitesToItsGroup() {
        open("kjzc", "openUnit://course?no=c2");
        assertEquals("免费添加", host.text(R.id.btn_course_add));
        host.click(R.id.btn_course_add);
        assertTrue(ownsCourse("c2"));
        // Once owned, the own bar replaces the buy bar.
        assertEquals(View.VISIBLE, host.view(R.id.linear_own).getVisibility());
        assertEquals(View.GONE, host.view(R.id.linear_bottom).getVisibility());
        // Adding a free course then pops up the invite to its group.
        JoinQQGroupDialog invite = popup(page, JoinQQGroupDialog.class);
        assertEquals(Arrays.asList("添加成功，加入课程群领取学习资料", "加入课程群"), texts(invite));
    }

    @Test
    public void sharingShowsTheSheetAndUnlocksAShareCourse() {
        // c5 belongs to the jszg group, so that group signs in.
        open("jszg", "openUnit://course?no=c5");
        host.click(R.id.iv_menu_right_2);
        assertNotNull(popup(page, ShareDialog.class));
        // Cancelling the sheet opened from the menu unlocks nothing; the button still offers share
        // unlock.
        popup(page, ShareDialog.class).findViewById(R.id.btn_cancel).performClick();
        host.settle();
        assertEquals("分享解锁", host.text(R.id.btn_course_add));
        host.click(R.id.btn_course_add);
        // Choosing btn_wechat in the sheet opened by the button grants the course.
        popup(page, ShareDialog.class).findViewById(R.id.btn_wechat).performClick();
        host.settle();
        assertTrue(ownsCourse("c5"));
        assertEquals(View.VISIBLE, host.view(R.id.linear_own).getVisibility());
    }

    @Test
    public void aMembershipActivatesItsCourseElseItIsSold() {
        open("kjzc", "openUnit://course?no=c3");
        assertEquals("购买会员", host.text(R.id.btn_course_add));
        host.view(R.id.btn_course_add).performClick();
        // Without the membership, the button opens the identity page of membership i1.
        assertEquals("i1", opened(IdentityActivity.class).getString("no"));
        // The membership goes onto both the server record and local data, so the reloaded page
        // sees it.
        JSONArray card = JSONArray.parseArray("[{'key':'i1','expiry':'2027-12-31'}]");
        user.p.getJSONObject("virtual_goods").put("identity", card);
        Pdu.dp.set("p.user.virtual_goods.identity", card);
        page.reload("");
        assertEquals("添加课程", host.text(R.id.btn_course_add));
        host.click(R.id.btn_course_add);
        assertTrue(ownsCourse("c3"));
        // The course validity then shows the membership's expiry.
        assertEquals("2027-12-31", host.text(R.id.tv_validity_period_time));
    }

    /** The user opens (key null) or joins a group buy of m1, paying from the balance: the group's key. */
    private static String groupBuy(User buyer, String key) {
        // Puts the buyer in the kjzc group with a balance of 99.00, so the purchase can be paid
        // from the balance.
        buyer.profile().fluentPut("subjectgroup", "kjzc").put("balance", "99.00");
        // A null key leaves out extras and starts a new group; otherwise mixed_key joins that
        // group.
        String extras = key == null ? "" : ",'extras':{'mixed_key':'" + key + "'}";
        assertEquals(1, call("user_transaction/buy", Host.server.state.newSession(buyer), "{'products':[{'no':'m1','case':'m1-1','count':1}]" + extras + "}").getIntValue("s"));
        // A new group's key is the first key of the server's group map, which is correct only
        // while that map holds just this one group.
        return key != null ? key : Host.server.state.store.groups.keySet().iterator().next();
    }

    @Test
    public void groupBuysAreSeenJoinedAndMyGroupShown() {
        host = new Host();
        user = host.signIn("13800000517", "kjzc");
        // Another registered user starts the group, so the signed-in user sees it as one to join.
        String key = groupBuy(Host.server.state.register("13800000518"), null);
        show("openUnit://course?no=m1");
        assertEquals("发起拼团", host.text(R.id.btn_course_add));
        // Not in any group yet, so the button offers to start one and my group stays hidden.
        assertEquals(View.GONE, host.view(R.id.btn_my_mixed).getVisibility());
        RecyclerView groups = host.view(R.id.recycler_mixed);
        assertEquals(1, groups.getAdapter().getItemCount());
        // One member in a group of three (see mixedPeople below), so it is 2 short.
        assertEquals(Arrays.asList("用户0518", "还差2人拼成"), texts(row(groups, 0)).subList(0, 2));
        Spanned tips = (Spanned) ((TextView) row(groups, 0).findViewById(R.id.tv_tips)).getText();
        ForegroundColorSpan count = tips.getSpans(0, tips.length(), ForegroundColorSpan.class)[0];
        assertEquals("2", tips.subSequence(tips.getSpanStart(count), tips.getSpanEnd(count)).toString()); // the count in colour
        // Joining from the row opens the transaction with the group's key and the product's case
        // m1-1.
        row(groups, 0).findViewById(R.id.btn_confirm).performClick();
        JSONObject join = opened(TransactionActivity.class);
        assertEquals(key, join.getJSONObject("extras").getString("mixed_key"));
        assertEquals("m1-1", join.getJSONArray("products").getJSONObject(0).getString("case"));

        // The signed-in user now really joins and pays from the balance; after the reload my group
        // shows.
        groupBuy(user, key);
        page.reload("");
        host.settle();
        assertEquals(View.VISIBLE, host.view(R.id.btn_my_mixed).getVisibility());
        host.view(R.id.btn_my_mixed).performClick();
        Intent mine = next(ProductMixedSuccessActivity.class);
        assertEquals(key, mine.getStringExtra("mixedKey"));
        // The group size handed to the success page is 3.
        assertEquals(3, mine.getIntExtra("mixedPeople", 0));
    }

    @Test
    public void aSharedGroupLinkGoesStraightToJoiningIt() {
        host = new Host();
        user = host.signIn("13800000513", "kjzc");
        String key = groupBuy(Host.server.state.register("13800000519"), null);
        host.refresh();
        // A mixedKey in the command skips the course page and opens the transaction at once with
        // that key.
        host.run("openUnit://course?no=m1&mixedKey=" + key);
        JSONObject join = JSONObject.parseObject(host.front(TransactionActivity.class).baseUnit.param);
        assertEquals(key, join.getJSONObject("extras").getString("mixed_key"));
    }

    @Test
    public void theContentsShowProgressAndOpenEachLesson() {
        host = new Host();
        user = host.signIn("13800000514", "kjzc");
        // Watch progress for c1v1 and exercise counts for one chapter go onto the server record
        // before the page opens.
        user.look.put("c1v1", 97);
        user.p.getJSONObject("progress").put("qv", JSONObject.parseObject("{'c1_c1p1':{'exercise':5,'wrong':1,'consolidate':0}}"));
        show("openUnit://course?no=c1", "c1");
        assertEquals("目录", titles(page.adapter).get(0));
        assertEquals("大小:86.2M    时长:32:15    进度:5%", texts(lesson(1).findViewById(R.id.tv_desc)).get(0));
        // The total comes from the course data; practised and wrong show the seeded 5 and 1.
        assertEquals("总题量:20    已练:5    错题:1    已巩固:0", texts(lesson(3).findViewById(R.id.tv_desc)).get(0));

        lesson(1).performClick();
        JSONObject video = opened(VideoStudyActivity.class);
        assertEquals(Arrays.asList("c1v1", "vod", "c1"), Arrays.asList(video.getString("id"), video.getString("type"), video.getString("productNo")));
        // Lesson 11 is an ebook, opened by its file path under the server base.
        lesson(11).performClick();
        assertEquals(Host.server.state.base + "files/media/c1b1.pdf", next(EbookStudyActivity.class).getStringExtra("path"));
        // Lesson 12 is an exam, opened by its no together with the course no.
        lesson(12).performClick();
        Intent exam = next(ExamCoverActivity.class);
        assertEquals(Arrays.asList("c1e1", "c1"), Arrays.asList(exam.getStringExtra("no"), exam.getStringExtra("pno")));

        lesson(3).performClick();
        // A practice lesson that has progress first asks whether to continue or reset.
        ResetProgressDialog practice = popup(page, ResetProgressDialog.class);
        assertEquals("继续练习", texts(practice.findViewById(R.id.btn_start)).get(0));
        practice.findViewById(R.id.btn_reset).performClick();
        host.settle();
        // Reset brings the exercise count on the server back to 0.
        assertEquals(0, user.p.getJSONObject("progress").getJSONObject("qv").getJSONObject("c1_c1p1").getIntValue("exercise"));
        lesson(3).performClick();
        popup(page, ResetProgressDialog.class).findViewById(R.id.btn_start).performClick();
        opened(DoExercisesActivity.class);
        // Starting loads the chapter's questions into local data for the exercise page.
        assertTrue(Pdu.dp.get("l.questions.current").contains("第一章 章节练习"));
    }

    /** The customer service button, with only this channel of the config turned on. */
    private void service(String channel) {
        // Sets each of the three contact channels on or off so only the given one is on; the
        // reload applies this before the click.
        for (String c : new String[]{"qq", "service", "url"}) Pdu.dp.set("c.other.contact." + c + ".default", c.equals(channel) ? "1" : "0");
        page.reload("");
        host.view(R.id.ll_service).performClick();
    }

    @Test
    public void serviceByQqPhoneOrWebAndVideoCaching() {
        open("kjzc", "openUnit://course?no=c1", "c1");
        service("qq");
        // The qq channel opens a chat URI built with the configured number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012345&version=1", shadowOf(Host.app()).getNextStartedActivity().getDataString());
        service("service");
        Intent dial = shadowOf(Host.app()).getNextStartedActivity();
        // The phone channel starts a dial intent, not a call.
        assertEquals(Arrays.asList(Intent.ACTION_DIAL, "tel:400-800-1234"), Arrays.asList(dial.getAction(), dial.getDataString()));
        // The web channel needs a URL in config and opens the web page with it.
        Pdu.dp.set("c.other.contact.url.value", "https://kefu.example/chat");
        service("url");
        assertEquals("https://kefu.example/chat", opened(WebActivity.class).getString("url"));
        // cacheButton comes from Courses; for the owned course it is visible and opens download
        // preparation for c1.
        View cache = cacheButton(page);
        assertEquals(View.VISIBLE, cache.getVisibility());
        cache.performClick();
        assertEquals("c1", next(DownloadPrepareActivity.class).getStringExtra("productNo"));
    }

    @Test
    public void aCoursePackageListsItsCourses() {
        open("kjzc", "openUnit://course?no=c1");
        // Opens the package by routing product c6, read from local data, through RouteHelper.
        new RouteHelper(page).forwardCourse(JSONObject.parseObject(Pdu.dp.get("p.product.c6"), ProductBean.class));
        host.settle();
        host.front(CoursePackageActivity.class);
        RecyclerView list = host.view(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        ((CoursePackageActivity) host.front()).getListData();
        // Settles the reload called just above; the count stays three, so loading again replaces
        // the rows rather than appending them.
        host.settle();
        assertEquals(3, list.getAdapter().getItemCount());
        row(list, 1).performClick();
        // Row 1 opens course c2.
        assertEquals("c2", opened(CourseActivity.class).getString("no"));
    }

    @Test
    public void theServerKeepsItsRules() {
        // A Host is made but no page is opened; only Host.server is used from here on.
        new Host();
        // own is called with no course numbers.
        User member = own(Host.server.state.register("13800000516"));
        member.profile().put("subjectgroup", "kjzc");
        String token = Host.server.state.newSession(member);
        // Each refusal comes back as d.msg on a direct call with this member's token.
        assertEquals("请先开通会员", call("course/addVirtualIdentity", token, "{'no':'c3','associated_no':'i1'}").getJSONObject("d").getString("msg"));
        assertEquals("该商品无需分享解锁", call("share/unlock", token, "{'no':'c1'}").getJSONObject("d").getString("msg"));
        assertEquals("请先购买课程", call("study/baseInfo", token, "{'id':'c1v2','type':'vod'}").getJSONObject("d").getString("msg"));
        JSONArray lessons = call("course/sourceList", token, "{'no':'c1'}").getJSONObject("d").getJSONArray("data").getJSONObject(0).getJSONArray("child");
        // Lesson urls are given only where access is allowed: the trial lesson has its file url
        // and the second lesson an empty string.
        assertEquals(Arrays.asList(Host.server.state.base + "files/media/c1v1.mp4", ""), Arrays.asList(lessons.getJSONObject(0).getString("url"), lessons.getJSONObject(1).getString("url")));
        JSONArray videos = call("download/listData", token, "{'no':'c1'}").getJSONObject("d").getJSONArray("data");
        // For this user, the download list holds only the trial video c1v1 under its chapter, with
        // its size, time and full url.
        assertEquals(JSONArray.parseArray("[{'no':'c1g1','name':'第一章 会计概述','type':'','group':1,'child':[{'group':0,'no':'c1v1','type':'vod','name':'1.1 会计的概念与目标','size':'86.2M','time':'32:15','url':'" + Host.server.state.base + "files/media/c1v1.mp4'}]}]"), videos);
    }
}
