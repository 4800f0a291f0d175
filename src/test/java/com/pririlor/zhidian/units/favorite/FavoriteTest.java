/*
 * Checks the favourites page. Question sets and courses favourited through the API show up in
 * their tabs, open their own pages and can be removed. Favourite questions open a practice and are
 * removed by question id. The server's favorite/QblistData pages favourite questions newest first.
 * Each test calls start first, which fills the host and user fields that the helpers and
 * assertions rely on.
 */
package com.pririlor.zhidian.units.favorite;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.do_exercises.Exercises.list;
import static com.pririlor.zhidian.units.do_exercises.Exercises.text;
import static com.pririlor.zhidian.units.progress.Study.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.favorite.page.FavoriteActivity;
import com.pririlor.zhidian.units.favorite.page.FavoriteCourseFragment;
import com.pririlor.zhidian.units.favorite.page.FavoriteExamFragment;
import com.pririlor.zhidian.units.favorite.page.FavoriteQuestionFragment;
import com.pririlor.zhidian.units.question_set.page.QuestionSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    private Host host;
    private User user;

    private void start(String mobile) {
        host = new Host();
        user = host.signIn(mobile, "kjzc");
    }

    /**
     * Favourites one question through the do_exercises favourite action, with no UI involved.
     */
    private void favorite(String qid) {
        api("do_exercises/actionFavorite", new JSONObject().fluentPut("qid", qid).fluentPut("action", "add"));
    }

    @Test
    public void favouriteSetsAndCoursesInTabsOpenAndAreRemoved() {
        start("13800000721");
        api("favorite/submit", new JSONObject().fluentPut("item_no", "q2").fluentPut("type", "question_set").fluentPut("action", "add"));
        api("favorite/submit", new JSONObject().fluentPut("item_no", "c1").fluentPut("type", "course").fluentPut("action", "add"));
        // The favourites were added on the server, so the app is refreshed before the page opens.
        host.refresh();
        host.run("openUnit://favorite");
        host.front(FavoriteActivity.class);
        assertEquals("我的收藏", host.<com.wuhenzhizao.titlebar.widget.CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString());
        assertEquals(Arrays.asList("课程", "题库", "试题", "资讯"), tabTitles(host.view(R.id.tabLayout)));
        assertEquals("初级会计实务精讲班", text(Host.row(list(host, FavoriteCourseFragment.class), 0), R.id.tv_course));
        RecyclerView sets = list(host, FavoriteExamFragment.class);
        assertEquals("经济法基础章节练习", text(Host.row(sets, 0), R.id.tv_title));
        // The time column must read as yyyy-MM-dd HH:mm.
        assertTrue(text(Host.row(sets, 0), R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        Host.row(sets, 0).findViewById(R.id.linear_content).performClick();
        host.settle();
        host.front(QuestionSetActivity.class);
        // Closing the opened set returns to the favourites page, so the list read earlier is still
        // the one shown for the delete below.
        host.front().finish();
        host.settle();
        Host.row(sets, 0).findViewById(R.id.fl_delete).performClick();
        host.settle();
        // Deleting removes the set on the server as well as from the list.
        assertTrue(user.p.getJSONObject("favorite").getJSONArray("question_set").isEmpty());
        assertEquals(0, sets.getAdapter().getItemCount());
    }

    @Test
    public void favouriteQuestionsArePractisedAndRemovedByTheQuestionsId() {
        start("13800000722");
        favorite("j1");
        favorite("j6");
        host.run("openUnit://favorite");
        RecyclerView questions = list(host, FavoriteQuestionFragment.class);
        // Row 0 is j6, the later favourite: once it is deleted, only j1 is left both on the server
        // and in the list.
        View row = Host.row(questions, 0);
        assertEquals(Arrays.asList("主管全国会计工作的部门是（ ）。", "题目"), Arrays.asList(text(row, R.id.tv_title), text(row, R.id.tv_type)));
        row.findViewById(R.id.linear_content).performClick();
        host.settle();
        assertEquals("收藏练习", exercise(host));
        host.front().finish();
        host.settle();
        Host.row(questions, 0).findViewById(R.id.fl_delete).performClick();
        host.settle();
        assertEquals(1, user.favoriteQuestions.size());
        assertEquals("j1", user.favoriteQuestions.getJSONObject(0).getString("qid"));
        assertEquals(1, questions.getAdapter().getItemCount());
    }

    @Test
    public void favouriteQuestionsArePagedFromTheLastRow() {
        start("13800000723");
        for (String qid : "j1 j2 j3 j4 j5 j6 j7 j8 k1 k2 k3 k4".split(" ")) favorite(qid);
        // An empty last_id asks for the first page: 10 of the 12 favourites, newest first,
        // starting at k4.
        JSONArray first = api("favorite/QblistData", new JSONObject().fluentPut("last_id", "")).getJSONObject("d").getJSONArray("data");
        assertEquals(Arrays.asList(10, "k4"), Arrays.asList(first.size(), first.getJSONObject(0).getString("qid")));
        // Paging continues from the id of the 10th row. The 12 − 10 = 2 left are j2 then j1, and a
        // request after j1's id returns nothing.
        JSONArray second = api("favorite/QblistData", new JSONObject().fluentPut("last_id", first.getJSONObject(9).getString("id"))).getJSONObject("d").getJSONArray("data");
        assertEquals(Arrays.asList("j2", "j1"), Arrays.asList(second.getJSONObject(0).getString("qid"), second.getJSONObject(1).getString("qid")));
        assertTrue(api("favorite/QblistData", new JSONObject().fluentPut("last_id", second.getJSONObject(1).getString("id"))).getJSONObject("d").getJSONArray("data").isEmpty());
    }
}
