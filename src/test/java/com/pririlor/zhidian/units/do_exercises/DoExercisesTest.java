/*
 * Drives the question-practice and exam pages through real screens and the test server, then
 * checks what the pages show and what the server recorded. Most tests start from start(), which
 * signs in and opens the first chapter of the free set q2 (five questions), or from point(), which
 * opens a knowledge point from the home page. The static helpers choose, go, menu, handIn and page
 * act on the DoExercisesActivity in front; progress() reads what the server stored for the user.
 * The server state is also fed directly, via call() with other users' sessions, to set up notes
 * and other people's answers.
 */
package com.pririlor.zhidian.units.do_exercises;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.do_exercises.Exercises.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.dialog.SheetDialog;
import com.pririlor.zhidian.units.do_exercises.page.DoExercisesActivity;
import com.pririlor.zhidian.units.do_exercises.page.other.VideoActivity;
import com.pririlor.zhidian.units.do_exercises.page.statistics.ExerciseStatisticsActivity;
import com.pririlor.zhidian.units.question_set.page.QuestionLogFragment;
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.units.do_exercises.dialog.DraftDialog;
import com.pririlor.zhidian.units.do_exercises.dialog.MoreDialog;
import com.pririlor.zhidian.units.do_exercises.dialog.RestDialog;
import com.pririlor.zhidian.units.do_exercises.model.TPConfig;
import com.pririlor.zhidian.units.do_exercises.page.cover.ExamCoverActivity;
import com.pririlor.zhidian.units.do_exercises.page.other.ErrorCorrectionActivity;
import com.pririlor.zhidian.units.do_exercises.page.other.NoteListActivity;
import com.pririlor.zhidian.units.do_exercises.page.statistics.ExamStatisticsActivity;
import com.pririlor.zhidian.units.home.page.HomeItemFragment;
import com.pririlor.zhidian.units.identity.page.IdentityActivity;
import com.pririlor.zhidian.utils.theme.ThemeModel;
import com.pririlor.zhidian.widget.dialog.ShareDialog;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class DoExercisesTest {
    /**
     * Each test builds its own Host; start() and point() set both fields.
     */
    private Host host;
    private User user;

    /** A user practising the first chapter of the free set q2 (five questions: single, multiple, fill-in, material, audio). */
    private DoExercisesActivity start() {
        host = new Host();
        user = host.signIn("13800000611", "kjzc");
        practise(host, "q2", 0);
        return host.front(DoExercisesActivity.class);
    }

    /** The right answer, the user's answer and the rate the question shown is marked with. */
    private List<String> marked() {
        // page(host) is the question page currently in front of the pager, so marked() reads
        // whatever question was last moved to.
        View p = page(host);
        return Arrays.asList(text(p, R.id.tv_right), text(p, R.id.tv_error), text(p, R.id.tv_rate));
    }

    @Test
    public void singleMultipleAndFillInAreMarkedAndLocked() {
        start();
        // Title, question type and position "1/5" of the first question.
        assertEquals(Arrays.asList("第一章 总论", "单选题", "1/5"), Arrays.asList(text(page(host), R.id.tv_base_title), text(page(host), R.id.tv_base_question_type), text(page(host), R.id.tv_base_progress)));
        // The analysis stays hidden until the question is answered.
        assertEquals(View.GONE, page(host).findViewById(R.id.view_analyze).getVisibility());
        // Option 0 is A; the right answer is B, and "-" is the rate while no other user has
        // answered.
        choose(host, 0);
        assertEquals(Arrays.asList("B", "A", "-"), marked());
        assertEquals(View.VISIBLE, page(host).findViewById(R.id.view_analyze).getVisibility());
        assertTrue(text(page(host), R.id.tv_analyze_text).startsWith("法律事件是不以当事人意志"));
        // A second choice after marking is ignored: the user's answer stays A.
        choose(host, 1);
        assertEquals("A", text(page(host), R.id.tv_error));
        go(host, 1);
        // A multiple-choice question is only marked once confirm is pressed: choosing A and B
        // gives "AB" against the right "ABC".
        choose(host, 0, 1);
        page(host).findViewById(R.id.btn_confirm).performClick();
        host.settle();
        assertEquals(Arrays.asList("ABC", "AB", "-"), marked());
        go(host, 2);
        RecyclerView blanks = page(host).findViewById(R.id.view_options).findViewById(R.id.recyclerView);
        ((TextView) Host.row(blanks, 0).findViewById(R.id.edit)).setText("行政责任");
        page(host).findViewById(R.id.btn_confirm).performClick();
        host.settle();
        // A fill-in answer is compared as typed, so the right answer and the user's one match
        // here.
        assertEquals(Arrays.asList("行政责任", "行政责任", "-"), marked());
    }

    @Test
    public void materialTabsAndTheStemsAudio() {
        start();
        go(host, 3);
        assertEquals(View.VISIBLE, page(host).findViewById(R.id.view_material).getVisibility());
        // Question 4 is a material question with two material tabs.
        assertEquals(Arrays.asList("材料一", "材料二"), texts(page(host).findViewById(R.id.tabLayout)));
        go(host, 4);
        page(host).findViewById(R.id.btn_topic_audio).performClick();
        // Question 5 has an audio stem; its button opens the player with the stem's title and the
        // file's URL on the test server.
        VideoActivity player = (VideoActivity) host.settle();
        assertEquals("音频题干", player.getIntent().getStringExtra("title"));
        assertEquals(Host.server.state.base + "files/media/question.wav", player.getIntent().getStringExtra("url"));
    }

    @Test
    public void theSheetJumpsAndHandsInForTheServerToMark() {
        start();
        choose(host, 1);
        menu(host, "答题卡");
        SheetDialog sheet = popup(host.front(), SheetDialog.class);
        // Row 0 of the sheet is a section; its own RecyclerView holds one cell per question.
        RecyclerView cells = Host.row((RecyclerView) sheet.findViewById(R.id.recyclerView), 0).findViewById(R.id.recycler_view);
        Host.row(cells, 2).performClick();
        host.settle();
        assertEquals(2, pager(host).getCurrentItem());
        handIn(host);
        ExerciseStatisticsActivity result = host.front(ExerciseStatisticsActivity.class);
        // B on question 1 is right and the other four are unanswered: 1 right out of 5, a rate of
        // 1 / 5 = 20.
        assertEquals(Arrays.asList("练习报告", "1", "/5", "20"), Arrays.asList(result.<CommonTitleBar>findViewById(R.id.titleBar).getCenterTextView().getText().toString(),
                host.text(R.id.tv_right_number), host.text(R.id.tv_all_number), host.text(R.id.tv_right_rate)));
        // Only the one answered question counts as exercised, and it was not wrong.
        assertEquals("{\"exercise\":1,\"wrong\":0,\"consolidate\":0}", progress(user, "qv", "q2_q2p1").toJSONString());
        // Handing in also raises the exercise count of the question's knowledge point.
        assertEquals(1, progress(user, "point", "jjfj11").getIntValue("exercise"));
        // Handing in ends the server session, unlike leaving with the back button.
        assertTrue(user.sessions.isEmpty());
    }

    @Test
    public void leavingKeepsTheSessionToContinue() {
        start();
        // A on question 1 is wrong; question 4 gets an answer too.
        choose(host, 0);
        go(host, 3);
        choose(host, 0);
        host.click(R.id.btn_back);
        // Leaving without handing in still records two exercised questions, one of them wrong.
        assertEquals("{\"exercise\":2,\"wrong\":1,\"consolidate\":0}", progress(user, "qv", "q2_q2p1").toJSONString());
        Host.row(list(host, QuestionLogFragment.class), 0).performClick();
        host.settle();
        // Reopening the same chapter offers to continue, not to start over.
        assertEquals("继续练习", text(popup(host.front(), ResetProgressDialog.class), R.id.btn_start));
        popup(host.front(), ResetProgressDialog.class).findViewById(R.id.btn_start).performClick();
        host.settle();
        // Continuing resumes at index 4 instead of the first question, with the earlier answers
        // kept.
        assertEquals(4, pager(host).getCurrentItem());
        go(host, 0);
        assertEquals("A", text(page(host), R.id.tv_error));
    }

    @Test
    public void theAnalysisOfAllOfTheWrongOnesOrFromACell() {
        start();
        choose(host, 1);
        handIn(host);
        host.click(R.id.btn_analyze_error);
        // The right answer B leaves four questions counted as wrong, the unanswered ones; the
        // wrong-only analysis therefore holds 4 questions, starting with j2, the second.
        assertEquals(4, ((DoExercisesActivity) host.front()).doExerciseAdapter.getQuestionCount());
        assertEquals("j2", ((DoExercisesActivity) host.front()).doExerciseAdapter.getQuestions().get(0).getId());
        host.front().onBackPressed();
        host.settle();
        host.click(R.id.btn_analyze_all);
        // The full analysis holds all 5 questions with their analysis shown.
        assertEquals(5, ((DoExercisesActivity) host.front()).doExerciseAdapter.getQuestionCount());
        assertEquals(View.VISIBLE, page(host).findViewById(R.id.view_analyze).getVisibility());
        host.front().onBackPressed();
        host.settle();
        RecyclerView cells = Host.row((RecyclerView) host.view(R.id.recyclerView), 0).findViewById(R.id.recycler_view);
        // The result page's own sheet jumps the analysis to the tapped cell, here index 3.
        Host.row(cells, 3).performClick();
        host.settle();
        assertEquals(3, pager(host).getCurrentItem());
    }

    @Test
    public void theSheetOfTheAnalysisMarksAWrongAnswer() {
        start();
        choose(host, 0);
        handIn(host);
        host.click(R.id.btn_analyze_all);
        menu(host, "答题卡");
        RecyclerView cells = Host.row((RecyclerView) popup(host.front(), SheetDialog.class).findViewById(R.id.recyclerView), 0).findViewById(R.id.recycler_view);
        // After a wrong answer (A) the sheet of the analysis colours that cell with the theme's
        // error colour.
        assertEquals(ThemeModel.Companion.instance().getExerciseColors().getError(), ((TextView) Host.row(cells, 0).findViewById(R.id.tv_text)).getCurrentTextColor());
    }

    @Test
    public void aFavouriteQuestionStaysFavourite() {
        start();
        menu(host, "收藏");
        // The favourite is stored on the server against question j1.
        assertEquals("j1", user.favoriteQuestions.getJSONObject(0).getString("qid"));
        host.click(R.id.btn_back);
        practise(host, "q2", 0);
        // Practising the same chapter again shows the menu item as already favourited.
        assertTrue(texts(host.view(R.id.recycler_menu)).contains("已收藏"));
    }

    @Test
    public void shareScratchPadTimerPauseThemeAndFont() {
        start();
        menu(host, "更多");
        tap(popup(host.front(), MoreDialog.class), "分享");
        host.settle();
        assertNotNull(popup(host.front(), ShareDialog.class));
        menu(host, "草稿");
        DraftDialog draft = popup(host.front(), DraftDialog.class);
        draft.findViewById(R.id.btn_clear).performClick();
        draft.findViewById(R.id.btn_close).performClick();
        host.settle();
        assertNull(popup(host.front(), DraftDialog.class));
        // Menu row 1 pauses and shows the rest dialog; nothing has been answered, so all 5
        // questions remain.
        Host.row((RecyclerView) host.view(R.id.recycler_menu), 1).performClick();
        host.settle();
        assertEquals("共5道题，还剩5道题未做", text(popup(host.front(), RestDialog.class), R.id.tv_desc));
        menu(host, "更多");
        tap(popup(host.front(), MoreDialog.class), "夜间");
        host.settle();
        // Night mode is saved in the theme_model preferences under type.
        assertEquals(ThemeModel.NIGHT, Host.app().getSharedPreferences("theme_model", 0).getInt("type", -1));
        menu(host, "更多");
        tap(popup(host.front(), MoreDialog.class), "大");
        // The largest font size sets a font scale of 1.2.
        assertEquals(1.2f, TPConfig.Menu.getFontScale(Host.app()), 0);
    }

    @Test
    public void anExamCountsDownContinuesAndIsHandedInAtTimeOut() {
        host = new Host();
        user = host.signIn("13800000613", "kjzc");
        // Granting membership i1 with a far expiry makes the set's exams open.
        user.p.getJSONObject("virtual_goods").put("identity", JSONArray.parse("[{\"key\":\"i1\",\"expiry\":\"2099-12-31\"}]"));
        host.run("openUnit://question_set?no=q1&jump=identity");
        Host.row(list(host, QuestionLogFragment.class), 1).performClick();
        host.settle();
        host.front(ExamCoverActivity.class);
        // The exam cover lists 4 questions and a 30-minute limit.
        assertEquals(Arrays.asList("2025年真题", "总题量：4", "考试时长：30分钟", "开始考试"), Arrays.asList(host.text(R.id.tv_name), host.text(R.id.tv_number), host.text(R.id.tv_time), host.text(R.id.btn_start)));
        host.click(R.id.btn_start);
        go(host, 1);
        choose(host, 3);
        // In an exam, picking an option moves on by itself: answering D on index 1 leaves the
        // pager at 2.
        assertEquals(2, pager(host).getCurrentItem());
        host.click(R.id.btn_back);
        // Leaving mid-exam stores status "0", an exam still running, and the cover then offers to
        // continue.
        assertEquals("0", progress(user, "exam", "q1_q1e1").getString("status"));
        assertEquals("继续考试", host.text(R.id.btn_start));
        host.click(R.id.btn_start);
        // Idling the main looper for 31 minutes passes the 30-minute limit, so the exam ends and
        // asks to hand in; confirm() accepts that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        host.confirm();
        host.front(ExamStatisticsActivity.class);
        // The score of 2 comes from the one answer given.
        assertEquals("2", host.text(R.id.tv_user_score));
        host.front().onBackPressed();
        host.settle();
        // Once handed in, the cover offers a retake and shows the last score.
        assertEquals(Arrays.asList("重新考试", "上次得分：2分"), Arrays.asList(host.text(R.id.btn_start), host.text(R.id.tv_record)));
        host.click(R.id.btn_analyze);
        go(host, 1);
        // The analysis keeps the D chosen before the timeout.
        assertEquals("D", text(page(host), R.id.tv_error));
    }

    /** A user practising the knowledge point 会计概述 from the home page (k1, whose analysis is for members, k4, k7, k10). */
    private void point() {
        // The knowledge point is the first item of the home tab's third block; its progress dialog
        // is confirmed to start practising.
        host = new Host();
        user = host.signIn("13800000614", "kjzc");
        host.launch();
        RecyclerView blocks = view(tab(host, HomeItemFragment.class), R.id.recyclerView);
        row((RecyclerView) row(blocks, 2).findViewById(R.id.rv), 0).performClick();
        host.settle();
        popup(host.front(), ResetProgressDialog.class).findViewById(R.id.btn_start).performClick();
        host.settle();
        host.front(DoExercisesActivity.class);
    }

    @Test
    public void aLockedAnalysisAsksForTheMembership() {
        point();
        // k1's analysis is for members, so answering shows the buy prompt in its place.
        choose(host, 0);
        assertEquals(View.VISIBLE, page(host).findViewById(R.id.linear_analyze_buy).getVisibility());
        assertEquals(View.GONE, page(host).findViewById(R.id.linear_analyze).getVisibility());
        page(host).findViewById(R.id.btn_analyze_buy).performClick();
        assertEquals("i1", opened(IdentityActivity.class).getString("no"));
    }

    @Test
    public void pointPracticeGoesAnotherRound() {
        point();
        choose(host, 1);
        handIn(host);
        // B on k1 is wrong, so the point records one exercise and one wrong.
        assertEquals("{\"exercise\":1,\"wrong\":1,\"consolidate\":0}", progress(user, "point", "kjsw11").toJSONString());
        ExerciseStatisticsActivity result = host.front(ExerciseStatisticsActivity.class);
        assertEquals("继续练习", host.text(R.id.btn_next));
        host.click(R.id.btn_next);
        // The longer settle gives the result page time to finish before the check.
        host.settle(800);
        assertTrue(result.isFinishing());
        host.front(DoExercisesActivity.class);
        // The next round starts unanswered, so no analysis is shown.
        assertEquals(View.GONE, page(host).findViewById(R.id.view_analyze).getVisibility());
    }

    @Test
    public void anErrorReport() {
        start();
        choose(host, 1);
        page(host).findViewById(R.id.btn_analyze_correction).performClick();
        host.settle();
        host.front(ErrorCorrectionActivity.class);
        host.row(R.id.recyclerView, 0).findViewById(R.id.btn_subject_group).performClick();
        // The first and third error types are chosen; the server gets them 1-based and
        // comma-joined as "1,3".
        host.row(R.id.recyclerView, 2).findViewById(R.id.btn_subject_group).performClick();
        host.type(R.id.et_content, "解析里的例子不全");
        host.<CommonTitleBar>view(R.id.titleBar).getRightTextView().performClick();
        host.settle();
        host.front(DoExercisesActivity.class);
        JSONObject report = Host.server.state.corrections.get(0);
        assertEquals(Arrays.asList("j1", "1,3", "解析里的例子不全", user.id), Arrays.asList(report.getString("qid"), report.getString("type"), report.getString("content"), report.getString("user")));
    }

    @Test
    public void notesAreReadWrittenEditedAndLiked() {
        host = new Host();
        user = host.signIn("13800000615", "kjzc");
        // Three other users each add a note to j1 through the server, so the page has notes before
        // it opens.
        for (int i = 1; i <= 3; i++) {
            User other = Host.server.state.register("1390000000" + i);
            call("do_exercises/addNote", Host.server.state.newSession(other), "{\"id\":\"\",\"qid\":\"j1\",\"content\":\"笔记" + i + "\"}");
        }
        practise(host, "q2", 0);
        choose(host, 1);
        RecyclerView notes = page(host).findViewById(R.id.view_notes).findViewById(R.id.recyclerView);
        // The newest note is listed first, so row 0 is the third one added.
        assertEquals("笔记3", text(Host.row(notes, 0), R.id.tv_content));
        Host.row(notes, 0).findViewById(R.id.tv_praise).performClick();
        host.settle();
        // That note is the third in the server's list (index 2), and the like adds the user's id
        // to it.
        assertTrue(Host.server.state.notes.get(2).getJSONArray("praise").contains(user.id));
        page(host).findViewById(R.id.ll_add).performClick();
        host.settle();
        host.type(R.id.edit, "我的笔记");
        host.<CommonTitleBar>view(R.id.titleBar).getRightTextView().performClick();
        host.settle();
        notes = page(host).findViewById(R.id.view_notes).findViewById(R.id.recyclerView);
        assertEquals("我的笔记", text(Host.row(notes, 0), R.id.tv_content));
        page(host).findViewById(R.id.ll_add).performClick();
        host.settle();
        // A user has one note per question: tapping add again opens it for editing.
        assertEquals("我的笔记", host.text(R.id.edit));
        host.type(R.id.edit, "我的笔记（改）");
        host.<CommonTitleBar>view(R.id.titleBar).getRightTextView().performClick();
        host.settle();
        // Saving the edit changes the user's own note at index 3 instead of adding a fifth one.
        assertEquals("我的笔记（改）", Host.server.state.notes.get(3).getString("content"));
        page(host).findViewById(R.id.ll_more).performClick();
        host.settle();
        host.front(NoteListActivity.class);
        assertEquals(4, host.<RecyclerView>view(R.id.recyclerView).getAdapter().getItemCount());
        // In the full list the user's own note comes first, so the liked note is row 1.
        assertEquals("已赞 1", text(host.row(R.id.recyclerView, 1), R.id.tv_praise));
    }

    @Test
    public void theRateOfRightAnswersOfEveryone() {
        host = new Host();
        user = host.signIn("13800000616", "kjzc");
        // Two other users submit j1 as B and as C, one right and one wrong.
        for (String answer : new String[]{"B", "C"}) {
            call("do_exercises/submit", Host.server.state.newSession(Host.server.state.register("1390000001" + answer)),
                    "{\"type\":\"qv\",\"no\":\"q2p1\",\"item_no\":\"q2\",\"status\":1,\"answer\":[{\"qid\":\"j1\",\"answer\":[\"" + answer + "\"]}]}");
        }
        practise(host, "q2", 0);
        choose(host, 1);
        // The rate is 1 of those 2 answers, 50%; the B just chosen by this user is not in that
        // figure.
        assertEquals(Arrays.asList("B", "B", "50%"), marked());
    }
}
