/*
 * Drives the course centre tab of a signed-in user in group kjzc through its real pages and the
 * test server. Each test calls start() to get a fresh Host, a signed-in user and the
 * CourseListFragment shown by the third bottom tab. It then clicks subject pages, the sort dialog,
 * class tags, live rows and header buttons, and asserts the texts shown or the values the opened
 * page receives. The last test skips the UI and calls course/addVirtual directly to check which
 * courses the server lets a user add.
 */
package com.pririlor.zhidian.units.course_list;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.event.PayResultEvent;
import com.pririlor.zhidian.units.course.page.CourseActivity;
import com.pririlor.zhidian.units.course_list.dialog.OrderFilterDialog;
import com.pririlor.zhidian.units.course_list.page.CourseItemFragment;
import com.pririlor.zhidian.units.course_list.page.CourseListFragment;
import com.pririlor.zhidian.units.identity.page.IdentityActivity;
import com.pririlor.zhidian.units.mycourse.page.MyCourseActivity;
import com.pririlor.zhidian.units.study.page.LiveStudyActivity;
import com.pririlor.zhidian.units.subjectgroup.page.SubjectGroupActivity;
import com.pririlor.zhidian.widget.ControlGroup;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
    /**
     * Set by start() or the test itself; each test builds its own Host, so nothing carries over
     * between tests.
     */
    private Host host;
    /**
     * The server-side record of the signed-in user, read to check what the server stored, such as
     * owned courses.
     */
    private User user;

    private CourseListFragment start() {
        host = new Host();
        user = host.signIn("13800000401", "kjzc");
        host.launch();
        ((ControlGroup) host.view(R.id.controlGroup)).getTab(2).performClick();
        host.settle();
        return tab(host, CourseListFragment.class);
    }

    /** The course names of the subject page shown. */
    private List<String> names(CourseListFragment page) {
        // The shown subject page is the adapter item at the ViewPager's current index, so this
        // follows whichever page the user last swiped to.
        CourseItemFragment shown = (CourseItemFragment) page.adapter.getItem(((androidx.viewpager.widget.ViewPager) view(page, R.id.viewPager)).getCurrentItem());
        RecyclerView list = view(shown, R.id.recyclerView);
        List<String> out = new ArrayList<>();
        // Reads every adapter position; this relies on row() giving a view for positions that may
        // not be laid out yet.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((android.widget.TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString());
        return out;
    }

    @Test
    public void coursesOfTheGroupBySubjectOpenTheirPage() {
        CourseListFragment page = start();
        assertEquals("课程中心", text(page, R.id.tv_title));
        assertEquals(Arrays.asList("初级会计三人拼课班", "初级会计实务精讲班", "初级会计VIP考点特训营"), names(page));
        RecyclerView list = view(page.adapter.getItem(0), R.id.recyclerView);
        // Row 1 is the second course; its price, learner count and teacher must all appear among
        // its texts, in any order.
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("¥198.00", "1286人学习", "王老师")));
        row(list, 1).performClick();
        assertEquals("c1", opened(CourseActivity.class).getString("no"));
    }

    @Test
    public void sortAndFilterReorderEveryPage() {
        CourseListFragment page = start();
        view(page, R.id.btn_order).performClick();
        OrderFilterDialog dialog = popup(host.front(MainPage.class), OrderFilterDialog.class);
        // Row 2 of the sort dialog is the newest-first order, which swaps the last two courses.
        row(dialog.findViewById(R.id.recyclerView), 2).performClick();
        host.settle();
        assertEquals("最新上架", text(page, R.id.btn_order));
        assertEquals(Arrays.asList("初级会计三人拼课班", "初级会计VIP考点特训营", "初级会计实务精讲班"), names(page));
        view(page, R.id.btn_order).performClick();
        // Row 4 is a choice that no course of this page matches, so the list ends up empty rather
        // than reordered.
        row(dialog.findViewById(R.id.recyclerView), 4).performClick();
        host.settle();
        assertEquals(0, names(page).size());
    }

    @Test
    public void classTagsShowAndFilter() {
        CourseListFragment page = start();
        CourseItemFragment first = (CourseItemFragment) page.adapter.getItem(0);
        // The class tag bar stays hidden until the menu icon is tapped.
        assertEquals(View.GONE, view(first, R.id.labels).getVisibility());
        view(page, R.id.img_menu).performClick();
        ViewGroup labels = view(first, R.id.labels);
        assertEquals(View.VISIBLE, labels.getVisibility());
        assertEquals(Arrays.asList("全部", "精讲班", "会员专享"), texts(labels));
        // The third tag keeps only the course that carries it.
        labels.getChildAt(2).performClick();
        assertEquals(Arrays.asList("初级会计VIP考点特训营"), names(page));
    }

    @Test
    public void groupMembershipAndMyCoursesEntries() {
        CourseListFragment page = start();
        view(page, R.id.tv_profession_name).performClick();
        opened(SubjectGroupActivity.class);
        view(page, R.id.btn_vip).performClick();
        assertEquals("i1", opened(IdentityActivity.class).getString("no"));
        view(page, R.id.btn_mine).performClick();
        opened(MyCourseActivity.class);
    }

    @Test
    public void liveCoursesOpenFreeOnesAfterAddingThem() {
        CourseListFragment page = start();
        // The live course list belongs to the course list fragment itself, not to a subject page.
        RecyclerView live = view(page, R.id.recyclerView);
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals(Arrays.asList("总论与会计法律制度串讲", "2026-12-17 19:00"), texts(row(live, 0)));
        assertEquals(3, live.getAdapter().getItemCount());
        // Tapping a free live course first adds it to the user's courses on the server (c2 is now
        // owned) and only then opens the live study page.
        row(live, 0).performClick();
        JSONObject study = opened(LiveStudyActivity.class);
        assertEquals("c2", user.p.getJSONObject("virtual_goods").getJSONArray("course").getJSONObject(0).getString("key"));
        assertEquals("c2l1", study.getString("id"));
        assertEquals("c2", study.getString("productNo"));
        assertEquals(1, study.getIntValue("live_status"));
        // The third live row belongs to a paid course, so it opens the course page instead.
        row(live, 2).performClick();
        assertEquals("c1", opened(CourseActivity.class).getString("no"));
    }

    @Test
    public void aPaymentRefreshesTheCoursePage() {
        start();
        EventBus.getDefault().postSticky(new PayResultEvent(true));
        host.settle();
        // The page takes the sticky payment event and removes it, so none is left on the bus.
        assertNull(EventBus.getDefault().getStickyEvent(PayResultEvent.class));
    }

    @Test
    public void onlyFreeCoursesOfTheUsersGroupAreAdded() {
        new Host();
        user = Host.server.state.register("13800000499");
        user.profile().put("subjectgroup", "kjzc");
        String token = Host.server.state.newSession(user);
        // c1 must be bought, c5 does not exist and an empty token is not signed in; only the free
        // c2 is added, giving one owned course.
        assertEquals("该商品需购买后学习", call("course/addVirtual", token, "{\"no\":\"c1\"}").getJSONObject("d").getString("msg"));
        assertEquals("商品不存在", call("course/addVirtual", token, "{\"no\":\"c5\"}").getJSONObject("d").getString("msg"));
        assertEquals("请先登录", call("course/addVirtual", "", "{\"no\":\"c2\"}").getJSONObject("d").getString("msg"));
        assertEquals(1, call("course/addVirtual", token, "{\"no\":\"c2\"}").getIntValue("s"));
        assertEquals(1, user.p.getJSONObject("virtual_goods").getJSONArray("course").size());
    }
}
