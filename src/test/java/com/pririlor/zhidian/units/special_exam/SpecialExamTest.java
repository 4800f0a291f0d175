/*
 * Robolectric tests of the special exam unit for the kjzc group, covering the group list, an
 * exam's cover page, taking and handing in the exam, the ranking and start reminders. The group
 * helper signs in a fixed user and opens the group, and cover builds on it by clicking a row to
 * reach that exam's cover, so each test starts with a new host and user. Some tests call the
 * server's endpoints directly through call, using a token from Host.server.state, to place another
 * user's answer or to check refusals without the UI.
 */
package com.pririlor.zhidian.units.special_exam;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.do_exercises.Exercises.*;
import static org.junit.Assert.*;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity;
import com.pririlor.zhidian.units.do_exercises.page.cover.ExerciseCoverActivity;
import com.pririlor.zhidian.units.do_exercises.page.statistics.ExamStatisticsActivity;
import com.pririlor.zhidian.units.special_exam.page.SpecialCoverActivity;
import com.pririlor.zhidian.units.special_exam.page.SpecialGroupActivity;
import com.pririlor.zhidian.units.special_exam.viewmodel.ExamAlarmHelper;
import com.pririlor.zhidian.units.webview.page.WebActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class SpecialExamTest {
    /**
     * Set by group, which cover always runs first; user is the signed-in user whose unique code
     * appears in the ranking url.
     */
    private Host host;
    private User user;

    private void group() {
        host = new Host();
        user = host.signIn("13800000641", "kjzc");
        host.run("openUnit://special_exam?id=kjzc");
        host.front(SpecialGroupActivity.class);
    }

    /** The cover of the group's exam in this row. */
    private void cover(int row) {
        group();
        // Rows follow the group's child order, with row 0 an exam that can be taken now and row 1
        // one that has not started.
        host.row(R.id.recyclerView, row).performClick();
        host.settle();
        host.front(SpecialCoverActivity.class);
    }

    @Test
    public void aGroupListsItsExams() {
        group();
        assertEquals("初级会计全国模考", host.<CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString());
        assertEquals(3, host.<androidx.recyclerview.widget.RecyclerView>view(R.id.recyclerView).getAdapter().getItemCount());
        assertEquals(Arrays.asList("初级会计实务第一次模考", "未参加"), Arrays.asList(text(host.row(R.id.recyclerView, 0), R.id.tv_name), text(host.row(R.id.recyclerView, 0), R.id.tv_status)));
    }

    @Test
    public void anExamWithNoDataYetIsLeftOutOfItsGroup() {
        host = new Host();
        host.signIn("13800000643", "kjzc");
        // The group's children become one known exam and one id with no exam data, and only the
        // known exam is listed.
        Pdu.dp.set("p.exam_item.kjzc.child", com.alibaba.fastjson.JSON.parseArray("[\"se1\", \"se9\"]"));
        host.run("openUnit://special_exam?id=kjzc");
        host.front(SpecialGroupActivity.class);
        assertEquals(1, host.<androidx.recyclerview.widget.RecyclerView>view(R.id.recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void anExamIsTakenThenRankedAndItsAnalysisOpens() {
        cover(0);
        assertEquals(Arrays.asList("模考详情", "时长：30分钟    题量：4    总分：8", "开始考试"), Arrays.asList(host.<CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString(), host.text(R.id.tv_info), host.text(R.id.btn_start)));
        host.click(R.id.btn_start);
        host.front(ExerciseCoverActivity.class);
        assertEquals("考试须知", host.text(R.id.tv_title));
        host.click(R.id.btn_start);
        host.front(DoExercisesActivity.class);
        // Choosing option index 3 and handing in gives a score of 2 while the exam is still
        // running.
        choose(host, 3);
        handIn(host);
        host.front(ExamStatisticsActivity.class);
        assertEquals(Arrays.asList("2", "考试进行中"), Arrays.asList(host.text(R.id.tv_user_score), host.text(R.id.btn_status)));
        // Going back to the cover shows the score and rank after settle, and the start button now
        // offers the analysis.
        host.front().onBackPressed();
        host.settle();
        assertEquals(Arrays.asList("我的成绩：2分    排名：1", "查看解析"), Arrays.asList(host.text(R.id.tv_record), host.text(R.id.btn_start)));
        host.click(R.id.btn_start);
        assertEquals("D", text(page(host), R.id.tv_error));
    }

    @Test
    public void theRankingPage() throws Exception {
        cover(0);
        // Registers a second user and submits a one-question answer for se1 directly to the
        // server, so the ranking has an entry.
        call("do_exercises/submit", Host.server.state.newSession(Host.server.state.register("13900000021")),
                "{\"type\":\"special\",\"no\":\"sv1\",\"item_no\":\"se1\",\"status\":1,\"answer_time\":60,\"answer\":[{\"qid\":\"k4\",\"answer\":[\"D\"]}]}");
        host.view(R.id.btn_rank).performClick();
        String url = opened(WebActivity.class).getString("url");
        // The ranking url is the server base plus the exam id and the signed-in user's unique
        // code.
        assertEquals(Host.server.state.base + "special_exam/ranking?id=se1&code=" + user.profile().getString("uniquecode"), url);
        try (InputStream in = new URL(url).openStream()) {
            // The served page lists the registered user at rank 1 with 2 points, under the
            // nickname built from the last four digits of 13900000021.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<td>1</td><td>用户0021</td><td>2分</td>"));
        }
    }

    @Test
    public void aReminderIsSetAndCancelledAlone() {
        cover(1);
        // A reminder for another exam id is added first, and cancelling this exam's reminder must
        // leave it in place.
        ExamAlarmHelper.getInstance().add("se9");
        assertEquals("开考提醒", host.text(R.id.btn_alarm));
        assertEquals("未开始", host.text(R.id.btn_start));
        host.click(R.id.btn_alarm);
        assertEquals("取消提醒", host.text(R.id.btn_alarm));
        host.click(R.id.btn_alarm);
        assertEquals("开考提醒", host.text(R.id.btn_alarm));
        // Only the other exam's entry remains in the stored block list.
        assertEquals("{\"block\":[{\"se_id\":\"se9\"}]}", Pdu.dp.get("l.exam"));
    }

    @Test
    public void onlyWhileAnExamIsOpen() {
        // No UI sign-in here: a user and a session are created on the server and getQuestion is
        // called directly.
        host = new Host();
        User user = Host.server.state.register("13800000642");
        String token = Host.server.state.newSession(user);
        for (String exam : new String[]{"se2", "se3"}) {
            // se2 is paired with sv2 and se3 with sv1; both are outside their exam time and are
            // refused with that message.
            assertEquals("不在考试时间内", call("do_exercises/getQuestion", token, "{\"type\":\"special\",\"no\":\"" + (exam.equals("se2") ? "sv2" : "sv1") + "\",\"item_no\":\"" + exam + "\"}").getJSONObject("d").getString("msg"));
        }
        // With mode 3, this fresh user gets the no-record message for se1 because it never
        // submitted.
        assertEquals("暂无考试记录", call("do_exercises/getQuestion", token, "{\"type\":\"special\",\"no\":\"sv1\",\"item_no\":\"se1\",\"mode\":\"3\"}").getJSONObject("d").getString("msg"));
    }
}
