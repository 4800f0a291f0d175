/*
 * Robolectric tests of the study progress page. start signs a user in and uses Study's helpers to
 * leave a hand-in, two favourites and a note on the server. The page is then opened, and report
 * reads its six figures in a fixed order. The tests check that the figures follow the subject
 * chosen in the bottom dialog. They also check that reset clears only practice, that the entry
 * frames open their pages, and how the report and continue calls answer for other subjects.
 */
package com.pririlor.zhidian.units.progress;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.progress.Study.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;
import com.pririlor.zhidian.units.favorite.page.FavoriteActivity;
import com.pririlor.zhidian.units.mycourse.page.MyQuestionSetActivity;
import com.pririlor.zhidian.units.notes.page.NotesActivity;
import com.pririlor.zhidian.units.progress.page.ProgressActivity;
import com.pririlor.zhidian.units.wrongs.page.WrongsListActivity;
import com.pririlor.zhidian.widget.dialog.BottomSubjectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    /**
     * Both fields are set by start; the entries test sets only host.
     */
    private Host host;
    private User user;

    /** A user who practised j1 (wrong) and j2, keeps j1 and k1 as favourites and wrote a note on j6. */
    private void start(String mobile) {
        host = new Host();
        user = host.signIn(mobile, "kjzc");
        practiseLaw();
        // Favourites j1 and k1 are added one call each, and the note is written on j6.
        for (String qid : new String[]{"j1", "k1"}) api("do_exercises/actionFavorite", new JSONObject().fluentPut("qid", qid).fluentPut("action", "add"));
        api("do_exercises/addNote", new JSONObject().fluentPut("id", "").fluentPut("qid", "j6").fluentPut("content", "财政部门"));
    }

    /** Practised, total, right rate, wrongs, favourites, notes. */
    private List<String> report() {
        // The six texts come back in the order given in the comment above.
        return Arrays.asList(host.text(R.id.tv_exercise_number), host.text(R.id.tv_exercise_total), host.text(R.id.tv_right),
                host.text(R.id.tv_mistake), host.text(R.id.tv_collect), host.text(R.id.tv_mark));
    }

    @Test
    public void theReportFollowsTheChosenSubjectAndTheLastPracticeContinues() {
        start("13800000741");
        // This call sets the wrongs page's subject, yet the report below still opens on a subject
        // with nothing practised.
        api("point/submit", new JSONObject().fluentPut("subject_key", "jjfj")); // the wrongs page's subject: not the report's
        host.run("openUnit://progress");
        host.front(ProgressActivity.class);
        assertEquals("学习进度", host.<com.wuhenzhizao.titlebar.widget.CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString());
        // The first subject shows 0 of 10 with one favourite, and it has nothing to continue.
        assertEquals(Arrays.asList("0", "/10", "0", "0", "1", "0"), report());
        assertEquals(View.GONE, host.view(R.id.shadow_continue).getVisibility());
        host.click(R.id.tv_project);
        // Row 1 of the BottomSubjectDialog list switches the report to jjfj.
        Host.row((RecyclerView) popup(host.front(), BottomSubjectDialog.class).findViewById(R.id.recyclerView), 1).performClick();
        host.settle();
        assertEquals("经济法基础", host.text(R.id.tv_project));
        // For jjfj, 2 of 8 questions are practised; one answer of two is right, so the rate is 50;
        // j1 gives the 1 wrong, and the note on j6 counts here. tv_progress 25 is 2 of 8 as a
        // percentage.
        assertEquals(Arrays.asList("2", "/8", "50", "1", "1", "1"), report());
        assertEquals("25", host.text(R.id.tv_progress));
        assertEquals(View.VISIBLE, host.view(R.id.shadow_continue).getVisibility());
        assertEquals("第一章 总论", host.text(R.id.tv_unit));
        host.click(R.id.tv_continue);
        assertEquals("第一章 总论", exercise(host));
    }

    @Test
    public void resettingClearsTheSubjectsPractice() {
        start("13800000742");
        // The key is saved before the page opens, so the report starts on jjfj.
        SubjectHelper.saveUserChoosedKey("jjfj");
        host.run("openUnit://progress");
        assertEquals("2", host.text(R.id.tv_exercise_number));
        host.click(R.id.btn_reset);
        host.confirm();
        // Reset zeroes the practice figures, while the favourite and the note stay.
        assertEquals(Arrays.asList("0", "/8", "0", "0", "1", "1"), report());
        assertEquals(View.GONE, host.view(R.id.shadow_continue).getVisibility());
        // Both the point record and the qv record are removed, and the qv progress count for the
        // chapter is set back to 0.
        assertFalse(user.practice.containsKey("point:jjfj11") || user.practice.containsKey("qv:q2_q2p1"));
        assertEquals(0, user.p.getJSONObject("progress").getJSONObject("qv").getJSONObject("q2_q2p1").getIntValue("exercise"));
        // A new hand-in with only j2, right this time, followed by reselecting the subject reloads
        // the figures: 1 practised, 100 percent right, 0 wrong.
        handIn("qv", "q2p1", "q2", "j2:A,B,C");
        host.click(R.id.tv_project);
        Host.row((RecyclerView) popup(host.front(), BottomSubjectDialog.class).findViewById(R.id.recyclerView), 1).performClick();
        host.settle();
        assertEquals(Arrays.asList("1", "100", "0"), Arrays.asList(host.text(R.id.tv_exercise_number), host.text(R.id.tv_right), host.text(R.id.tv_mistake)));
    }

    @Test
    public void theEntriesOpenFavouritesNotesWrongsAndMyQuestionSets() {
        // No study records are needed here; the test only follows the entry frames.
        host = new Host();
        host.signIn("13800000743", "kjzc");
        host.run("openUnit://progress");
        assertEquals(Arrays.asList("我的收藏", "我的笔记", "我的错题", "我的题库"), Arrays.asList(host.text(R.id.tv_collect_label), host.text(R.id.tv_note_label), host.text(R.id.tv_wrong_label), host.text(R.id.tv_questions_label)));
        // Each frame must open its own page, and opened checks which one started.
        host.view(R.id.fl_collect).performClick();
        opened(FavoriteActivity.class);
        host.view(R.id.fl_mark).performClick();
        opened(NotesActivity.class);
        host.view(R.id.fl_mistake).performClick();
        opened(WrongsListActivity.class);
        host.view(R.id.fl_question).performClick();
        opened(MyQuestionSetActivity.class);
    }

    @Test
    public void aSubjectOutsideTheGroupHasNoReportAndNothingToContinue() {
        start("13800000744");
        // zhsz lies outside the kjzc group and gets a message; kjsw has no continue data, while
        // jjfj returns the chapter practiseLaw handed in.
        assertEquals("科目不存在", api("progress/getReport", new JSONObject().fluentPut("subject_key", "zhsz")).getJSONObject("d").getString("msg"));
        assertNull(api("progress/getContinue", new JSONObject().fluentPut("subject_key", "kjsw")).getJSONObject("d").get("data"));
        JSONObject last = api("progress/getContinue", new JSONObject().fluentPut("subject_key", "jjfj")).getJSONObject("d").getJSONObject("data");
        assertEquals(JSONObject.parseObject("{'name':'第一章 总论','type':'qv','no':'q2p1','item_no':'q2'}"), last);
    }
}
