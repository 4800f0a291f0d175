/*
 * Tests the wrong-answer book. Wrongs are made either by practising a bank in the UI or by handing
 * answers straight to the API. The tests then check the wrongs list, its per-chapter and per-point
 * counts, subject switching and re-practice. Rows read by texts3 give a name, the count
 * consolidated and the count still waiting. The host and user fields are set afresh at the start
 * of each test.
 */
package com.pririlor.zhidian.units.wrongs;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.do_exercises.Exercises.*;
import static com.pririlor.zhidian.units.progress.Study.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.wrongs.page.PointFragment;
import com.pririlor.zhidian.units.wrongs.page.QuestionListFragment;
import com.pririlor.zhidian.units.wrongs.page.WrongsActivity;
import com.pririlor.zhidian.units.wrongs.page.WrongsListActivity;
import com.pririlor.zhidian.widget.dialog.BottomSubjectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class WrongsTest {
    private Host host;
    private User user;

    /** The list of the wrongs list's subject tab at this position. */
    private RecyclerView subject(int position) {
        // Switching the pager without animation and then settling lets the fragment at that
        // position build its view before its list is read.
        WrongsListActivity page = host.front(WrongsListActivity.class);
        host.<com.pririlor.zhidian.widget.NoScrollViewPager>view(R.id.viewPager).setCurrentItem(position, false);
        host.settle();
        return page.getAdapter().getItem(position).requireView().findViewById(R.id.recyclerView);
    }

    /**
     * Joins name, consolidated count and waiting count with spaces, e.g. "第一章 总论 0 1" for one
     * wrong not yet consolidated.
     */
    private String texts3(View row) {
        return text(row, R.id.tv_name) + " " + text(row, R.id.tv_consolidate) + " " + text(row, R.id.tv_wait_consolidate);
    }

    @Test
    public void wrongsBySubjectFoldAndArePractisedAgain() {
        host = new Host();
        user = host.signIn("13800000711", "kjzc");
        // Practising bank q2 and handing in with option 0 leaves one wrong, listed under subject
        // tab 1.
        practise(host, "q2", 0);
        choose(host, 0);
        handIn(host);
        host.run("openUnit://wrongs");
        assertEquals("错题本", host.<com.wuhenzhizao.titlebar.widget.CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString());
        assertEquals(Arrays.asList("实务", "经济法"), tabTitles(host.view(R.id.tabLayout)));
        View chapter = Host.row(subject(1), 0);
        assertEquals("第一章 总论 0 1", texts3(chapter));
        RecyclerView points = chapter.findViewById(R.id.recyclerView);
        // A chapter's points stay folded until its fold bar is tapped.
        assertEquals(View.GONE, points.getVisibility());
        chapter.findViewById(R.id.linear_fold).performClick();
        host.settle();
        // The row is fetched again after settling, since the list may have rebound its views.
        chapter = Host.row(subject(1), 0);
        assertEquals(View.VISIBLE, chapter.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("法律基础 0 1", texts3(Host.row((RecyclerView) chapter.findViewById(R.id.recyclerView), 0)));
        // With nothing consolidated, tapping the consolidated count stays on the wrongs list.
        chapter.findViewById(R.id.linear_consolidate).performClick();
        host.settle();
        host.front(WrongsListActivity.class);
        chapter.findViewById(R.id.linear_wait_consolidate).performClick();
        host.settle();
        // The waiting count opens practice on that one wrong, at progress 1/1.
        assertEquals("1/1", text(page(host), R.id.tv_base_progress));
    }

    @Test
    public void theWrongsPageSwitchesSubjectAndListsTheBanksWithWrongs() {
        host = new Host();
        user = host.signIn("13800000712", "kjzc");
        // Leaves one wrong, which subject tab 1 shows as its first chapter with 0 consolidated and
        // 1 waiting.
        practiseLaw();
        host.refresh();
        host.run("openUnit://wrongs");
        Host.row(subject(1), 0).performClick();
        host.settle();
        host.front(WrongsActivity.class);
        assertEquals("第一章 总论 0 1", texts3(Host.row(list(host, PointFragment.class), 0)));
        host.click(R.id.linear_subject);
        // Row 0 of the subject dialog switches the profile's subject to kjsw, whose first chapter
        // has no wrongs.
        Host.row((RecyclerView) popup(host.front(), BottomSubjectDialog.class).findViewById(R.id.recyclerView), 0).performClick();
        host.settle();
        assertEquals("kjsw", user.profile().getString("subject"));
        assertEquals("第一章 会计概述 0 0", texts3(Host.row(list(host, PointFragment.class), 0)));
        host.<com.pririlor.zhidian.widget.NoScrollViewPager>view(R.id.viewPager).setCurrentItem(1, false);
        host.settle();
        // The bank tab lists a bank with one wrong waiting, which practises as 1/1.
        View bank = Host.row(list(host, QuestionListFragment.class), 0);
        assertEquals("第一章 总论 0 1", texts3(bank));
        bank.findViewById(R.id.linear_wait_consolidate).performClick();
        host.settle();
        assertEquals("1/1", text(page(host), R.id.tv_base_progress));
    }

    @Test
    public void onlyBanksWithWrongsAreListedAndConsolidatedOnesPractisedApart() {
        host = new Host();
        user = host.signIn("13800000713", "kjzc");
        // Each string is a question id with its answers: q2p1 gets j2, q2p2 gets j6 and j7, then
        // j6 again.
        handIn("qv", "q2p1", "q2", "j2:A,B,C");
        handIn("qv", "q2p2", "q2", "j6:B", "j7:B");
        handIn("qv", "q2p2", "q2", "j6:A");
        JSONObject rt = api("wrongs/qvList", new JSONObject().fluentPut("key", Arrays.asList("q2_q2p1", "q2_q2p2", "q9_x")));
        // Only q2p2 comes back; nothing is listed for q2p1 or for q9_x.
        assertEquals(JSONObject.parseArray("[{'no':'q2p2','name':'第二章 会计法律制度','product_id':'q2'}]"), rt.getJSONObject("d").getJSONArray("data"));
        JSONObject wrong = new JSONObject().fluentPut("type", "wrong").fluentPut("mode", "qv").fluentPut("no", "q2p2").fluentPut("item_no", "q2");
        // With consolidate "1", only the consolidated wrong is served: j6, whose second hand-in
        // changed its answer, and not j7.
        rt = api("do_exercises/getQuestion", wrong.fluentPut("consolidate", "1"));
        assertEquals("j6", rt.getJSONObject("d").getJSONObject("data").getJSONArray("groups").getJSONObject(0).getJSONArray("questions").getJSONObject(0).getString("id"));
        assertEquals(1, rt.getJSONObject("d").getJSONObject("data").getJSONArray("groups").getJSONObject(0).getJSONArray("questions").size());
        // j7 redone right from its knowledge point is consolidated in its bank too
        api("do_exercises/submit", new JSONObject().fluentPut("type", "wrong").fluentPut("mode", "point").fluentPut("no", "jjfj2").fluentPut("status", 1)
                .fluentPut("answer", JSONObject.parseArray("[{'qid':'j7','answer':['C']}]")));
        // Consolidated ids are kept per mode and bank key, here "qv:q2_q2p2", in the order they
        // were consolidated.
        assertEquals(Arrays.asList("j6", "j7"), new java.util.ArrayList<>(user.practice.get("qv:q2_q2p2").consolidated));
        // An unknown subject key is refused with "subject does not exist".
        assertEquals("科目不存在", api("point/submit", new JSONObject().fluentPut("subject_key", "zhsz")).getJSONObject("d").getString("msg"));
    }
}
