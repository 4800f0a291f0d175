/*
 * Robolectric tests of the home tab. A signed-in user is launched against the in-process server,
 * and the tests check the tab's header, the per-subject tabs, and the blocks of the subject page.
 * For each tap they assert which page opens or what the server state becomes. A few tests skip the
 * UI and call the server's share-unlock route directly.
 */
package com.pririlor.zhidian.units.home;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;
import com.pririlor.zhidian.units.home.adapter.SubjectEditAdapter;
import com.pririlor.zhidian.units.home.page.EditSubjectActivity;
import com.pririlor.zhidian.units.home.page.HomeFragment;
import com.pririlor.zhidian.units.home.page.HomeItemFragment;
import com.pririlor.zhidian.units.point.page.PointListActivity;
import com.pririlor.zhidian.units.progress.page.ProgressActivity;
import com.pririlor.zhidian.units.identity.page.IdentityActivity;
import com.pririlor.zhidian.units.question_set.page.QuestionSetActivity;
import com.pririlor.zhidian.units.question_set_list.page.QuestionSetListActivity;
import com.pririlor.zhidian.units.subjectgroup.page.SubjectGroupActivity;
import com.pririlor.zhidian.units.webview.page.WebActivity;
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog;
import com.pririlor.zhidian.widget.dialog.ShareDialog;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Adapter positions of the blocks in the subject page's outer list, passed to blockRow and
     * block.
     */
    private static final int ADVERTS = 0, MENU = 1, POINT = 2, QUESTION_SET = 3;

    /**
     * Set by start, so every test that uses home or blockRow must call start first.
     */
    private Host host;
    /**
     * The server-side record of the signed-in user; tests change its p data directly to stand in
     * for changes made on the server.
     */
    private User user;

    /**
     * Creates a fresh host, signs in to subject group "kjzc", then launches, so the first screen
     * is built with the session already in place.
     */
    private void start() {
        host = new Host();
        user = host.signIn("13800000201", "kjzc");
        host.launch();
    }

    private HomeFragment home() {
        return tab(host, HomeFragment.class);
    }

    /** A block of the subject page shown, and its inner list. */
    private View blockRow(int block) {
        return row(view(tab(host, HomeItemFragment.class), R.id.recyclerView), block);
    }

    /**
     * The inner list is looked up inside the block row, so the block's row must already be laid
     * out.
     */
    private RecyclerView block(int block) {
        return blockRow(block).findViewById(R.id.rv);
    }

    @Test
    public void homeShowsTheGroupTheExamCountdownAndATabPerSubject() {
        start();
        assertEquals("初级会计职称", text(home(), R.id.tv_title));
        // The exam timestamp is in seconds, hence the times 1000; integer division by 86400000 ms
        // a day drops any part day, so 2.9 days left shows as 2.
        long days = (1810310400L * 1000 - System.currentTimeMillis()) / 86400000L;
        assertEquals("距离考试还剩" + days + "天", text(home(), R.id.tv_exam_days));
        assertEquals(Arrays.asList("实务", "经济法"), tabTitles(view(home(), R.id.tabLayout)));
        assertEquals(View.GONE, view(home(), R.id.btn_search).getVisibility());
    }

    @Test
    public void theChosenSubjectIsKeptForTheNextStart() {
        start();
        ((TabLayout) view(home(), R.id.tabLayout)).getTabAt(1).select();
        // Selecting the second tab stores its key at once; the relaunch below then checks that the
        // pager reopens on item 1 from that stored key.
        assertEquals("jjfj", SubjectHelper.getUserChoosedKey());
        // Finishing the main page and settling before launch makes the next launch build a new
        // page instead of reusing the old one.
        host.front(MainPage.class).finish();
        host.settle();
        host.launch();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) view(home(), R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void reorderedSubjectsRebuildTheTabs() {
        start();
        view(home(), R.id.btn_edit).performClick();
        EditSubjectActivity edit = (EditSubjectActivity) host.settle();
        RecyclerView list = edit.findViewById(R.id.recyclerView);
        ((SubjectEditAdapter) list.getAdapter()).itemMove(0, 1);
        list.getAdapter().notifyDataSetChanged();
        assertEquals("经济法基础", texts(row(list, 0)).get(0));
        ((CommonTitleBar) edit.findViewById(R.id.titleBar)).getRightTextView().performClick();
        host.settle();
        host.front(MainPage.class);
        assertEquals(Arrays.asList("经济法", "实务"), tabTitles(view(home(), R.id.tabLayout)));
    }

    @Test
    public void pullToRefreshShowsTheServersNewProgress() {
        start();
        // Writes progress for point kjsw11 on the server only, so the app shows it only after a
        // refresh.
        user.p.getJSONObject("progress").put("point", JSONObject.parseObject("{\"kjsw11\":{\"exercise\":12,\"wrong\":3,\"consolidate\":1}}"));
        // Dragging the refresh layout 600 down triggers its refresh; settle lets the request and
        // rebind finish.
        pull(view(tab(host, HomeItemFragment.class), R.id.refreshLayout), 600);
        host.settle();
        // Exercise count 12 from the server data appears as 12 of the point's 45.
        assertTrue(((android.widget.TextView) row(block(POINT), 0).findViewById(R.id.tv_desc)).getText().toString().contains("12/45"));
    }

    @Test
    public void aBannerRunsItsCommand() {
        start();
        MZBannerView<?> banner = blockRow(ADVERTS).findViewById(R.id.banner);
        // The banner's first child holds the page views, so child 0 is the first advert.
        ViewGroup pages = (ViewGroup) banner.getChildAt(0);
        pages.getChildAt(0).performClick();
        assertEquals("i1", opened(IdentityActivity.class).getString("no"));
    }

    @Test
    public void aMenuIconOpensItsPageAndWebPagesGetTheUsersCode() {
        start();
        assertEquals("章节练习", texts(row(block(MENU), 0)).get(0));
        row(block(MENU), 0).performClick();
        opened(PointListActivity.class);
        // Menu row 6 opens a web page whose url has the user's uniquecode appended as the code
        // query value.
        row(block(MENU), 6).performClick();
        String url = opened(WebActivity.class).getString("url");
        assertTrue(url, url.endsWith("files/invite.html?code=" + user.profile().getString("uniquecode")));
    }

    @Test
    public void aQuestionSetOrMoreOpensTheSetPages() {
        start();
        assertEquals(Arrays.asList("初级会计实务历年真题", "收录近五年考试真题，逐题解析"), texts(row(block(QUESTION_SET), 0)).subList(0, 2));
        row(block(QUESTION_SET), 0).performClick();
        assertEquals("q1", opened(QuestionSetActivity.class).getString("no"));
        blockRow(QUESTION_SET).findViewById(R.id.btn_more).performClick();
        opened(QuestionSetListActivity.class);
    }

    @Test
    public void aHiddenBlockShowsAgainWhenItsSetsCome() {
        start();
        RecyclerView blocks = view(tab(host, HomeItemFragment.class), R.id.recyclerView);
        // Keeps the group's question sets so they can be put back after the empty case.
        JSONArray sets = Pdu.dp.getJsonArray("p.home_block.question_set.kjzc");
        // With an empty array the block binds hidden; notifyDataSetChanged is needed because
        // visibility is decided at bind time.
        Pdu.dp.set("p.home_block.question_set.kjzc", new JSONArray());
        blocks.getAdapter().notifyDataSetChanged();
        assertEquals(View.GONE, blockRow(QUESTION_SET).getVisibility());
        Pdu.dp.set("p.home_block.question_set.kjzc", sets);
        blocks.getAdapter().notifyDataSetChanged();
        assertEquals(View.VISIBLE, blockRow(QUESTION_SET).getVisibility());
    }

    @Test
    public void aLockedPointOpensAfterSharing() {
        start();
        // Point row 2 is locked and row 0 is open in the seeded data.
        View locked = row(block(POINT), 2);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.btn_lock).getVisibility());
        locked.performClick();
        host.settle();
        // Tapping a locked point shows a share dialog on the main page; sharing to WeChat unlocks
        // the point on the server and hides the lock icon.
        ShareDialog share = popup(host.front(MainPage.class), ShareDialog.class);
        share.findViewById(R.id.btn_wechat).performClick();
        host.settle();
        assertTrue(user.p.getJSONArray("share_point").contains("kjsw3"));
        assertEquals(View.GONE, row(block(POINT), 2).findViewById(R.id.btn_lock).getVisibility());
    }

    @Test
    public void onlyAPointThatAsksForAShareIsUnlocked() {
        // The host is built only so that Host.server exists; the user is registered and given a
        // session directly, with no UI sign-in.
        new Host();
        user = Host.server.state.register("13800000499");
        user.profile().put("subjectgroup", "kjzc");
        String token = Host.server.state.newSession(user);
        // Three cases: an unknown point is refused, a point that needs no share is refused, and
        // kjsw31 returns s = 1 and is recorded in share_point.
        assertEquals("知识点不存在", call("share/point_unlock", token, "{\"no\":\"nope\"}").getJSONObject("d").getString("msg"));
        assertEquals("该知识点无需分享解锁", call("share/point_unlock", token, "{\"no\":\"kjsw1\"}").getJSONObject("d").getString("msg"));
        assertEquals(1, call("share/point_unlock", token, "{\"no\":\"kjsw31\"}").getIntValue("s"));
        assertTrue(user.p.getJSONArray("share_point").contains("kjsw31"));
    }

    @Test
    public void anOpenPointOffersPractiseAndReset() {
        start();
        // Tapping an open point shows the reset-progress dialog instead of the share dialog.
        row(block(POINT), 0).performClick();
        host.settle();
        assertNotNull(popup(host.front(MainPage.class), ResetProgressDialog.class));
    }

    @Test
    public void theTopBarAndBlockLinksOpenTheirPages() {
        start();
        view(home(), R.id.btn_progress).performClick();
        opened(ProgressActivity.class);
        view(home(), R.id.tv_title).performClick();
        opened(SubjectGroupActivity.class);
        // The point block's continue link opens the point list, the same page as menu row 0.
        blockRow(POINT).findViewById(R.id.tv_point_continue).performClick();
        opened(PointListActivity.class);
    }
}
