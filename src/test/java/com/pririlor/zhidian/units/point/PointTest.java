/*
 * Robolectric tests of the knowledge-point list page, all driven through Host. Each test signs a
 * user in and may hand a practice session in on the server first. It then opens the point unit,
 * moves the view pager to a subject tab and reads rows from that tab's recycler view. Row progress
 * texts are checked against the server's records, and clicks on rows, fold toggles and dialogs are
 * followed to the exercise page, a reset or a share unlock. The host and user fields are set only
 * by open, so each test calls it first.
 */
package com.pririlor.zhidian.units.point;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.do_exercises.Exercises.text;
import static com.pririlor.zhidian.units.progress.Study.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;
import com.pririlor.zhidian.units.point.page.PointListActivity;
import com.pririlor.zhidian.widget.NoScrollViewPager;
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog;
import com.pririlor.zhidian.widget.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class PointTest {
    /**
     * Set by open and read by tab and row, so tab and row work only after open has run.
     */
    private Host host;
    private User user;

    /** The points page open at this subject tab. */
    private void open(String mobile, boolean practised, int tab) {
        host = new Host();
        user = host.signIn(mobile, "kjzc");
        // The session is handed in before the unit opens, and host.refresh() follows, so the list
        // is built after the server holds the record.
        if (practised) {
            practiseLaw();
            host.refresh();
        }
        host.run("openUnit://point");
        // The pager switches without animation, and settle lets the pending page work finish
        // before any row is read; index 1 is the second subject tab.
        host.<NoScrollViewPager>view(R.id.viewPager).setCurrentItem(tab, false);
        host.settle();
    }

    private View tab() {
        // The fragment for the pager's current item is looked up through the activity's adapter;
        // requireView throws if that fragment has no view yet.
        PointListActivity page = host.front(PointListActivity.class);
        return page.getAdapter().getItem(host.<NoScrollViewPager>view(R.id.viewPager).getCurrentItem()).requireView();
    }

    private View row(int i) {
        // tab() is looked up again on each call, so a row read after a click or settle comes from
        // the page as it is now.
        return Host.row((RecyclerView) tab().findViewById(R.id.recyclerView), i);
    }

    @Test
    public void pointsBySubjectShowProgressFoldAndStart() {
        open("13800000751", true, 1);
        assertEquals("章节练习", host.<com.wuhenzhizao.titlebar.widget.CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString());
        assertEquals(Arrays.asList("实务", "经济法"), tabTitles(host.view(R.id.tabLayout)));
        // Showing tab 1 also stores jjfj as the user's chosen subject key.
        assertEquals("jjfj", SubjectHelper.getUserChoosedKey());
        // practiseLaw's two answers give 2 of 40 practised, and its single wrong answer matches
        // the 1 in the second figure.
        assertEquals("第一章 总论 已练：2/40        巩固：0/1", text(row(0), R.id.tv_name) + " " + text(row(0), R.id.tv_desc));
        assertEquals(View.GONE, row(0).findViewById(R.id.recyclerView).getVisibility());
        // The chapter's point list starts folded and is shown by clicking linear_fold.
        row(0).findViewById(R.id.linear_fold).performClick();
        host.settle();
        RecyclerView points = row(0).findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, points.getVisibility());
        assertEquals("法律基础", text(Host.row(points, 0), R.id.tv_name));
        // A click on the row pops a ResetProgressDialog whose start button opens the chapter; the
        // row's own exercise button further down reaches the same page without the dialog.
        row(0).performClick();
        host.settle();
        popup(host.front(), ResetProgressDialog.class).findViewById(R.id.btn_start).performClick();
        host.settle();
        assertEquals("第一章 总论", exercise(host));
        // The exercise page is finished to return to the list before the second route is tried.
        host.front().finish();
        host.settle();
        row(0).findViewById(R.id.btn_exercise).performClick();
        host.settle();
        assertEquals("第一章 总论", exercise(host));
    }

    @Test
    public void aPointIsResetAndALockedOneOpensAfterSharing() {
        open("13800000752", true, 1);
        row(0).performClick();
        host.settle();
        // Reset removes the server's record for point jjfj11, and the row's figures drop back to
        // 0.
        popup(host.front(), ResetProgressDialog.class).findViewById(R.id.btn_reset).performClick();
        host.settle();
        assertFalse(user.practice.containsKey("point:jjfj11"));
        assertEquals("已练：0/40        巩固：0/0", text(row(0), R.id.tv_desc));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.btn_lock).getVisibility());
        // The second row is locked, so clicking it offers a ShareDialog; sharing through WeChat
        // adds jjfj2 to share_point and hides the lock.
        row(1).performClick();
        host.settle();
        popup(host.front(), ShareDialog.class).findViewById(R.id.btn_wechat).performClick();
        host.settle();
        assertTrue(user.p.getJSONArray("share_point").contains("jjfj2"));
        assertEquals(View.GONE, row(1).findViewById(R.id.btn_lock).getVisibility());
    }

    @Test
    public void pullingToRefreshShowsTheServersNewProgress() {
        open("13800000753", false, 1);
        Pdu.dp.set("p.point.jjfj", "[" + JSONArray.parseArray(Pdu.dp.get("p.point.jjfj")).getString(0) + "]"); // a pool from before chapter two
        // Finishing and rerunning the unit rebuilds the page from the trimmed pool, which yields a
        // single row.
        host.front().finish();
        host.run("openUnit://point");
        assertEquals(1, ((RecyclerView) tab().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("已练：0/40        巩固：0/0", text(row(0), R.id.tv_desc));
        practiseLaw();
        // Pulling the refresh layout reloads from the server, which brings back the second chapter
        // together with the new counts.
        pull(tab().findViewById(R.id.refreshLayout), 600);
        host.settle();
        assertEquals("已练：2/40        巩固：0/1", text(row(0), R.id.tv_desc));
        assertEquals("第二章 会计法律制度", text(row(1), R.id.tv_name));
    }
}
