/*
 * Tests the study history page. Product views are queued through Pdu.dp or sent along with
 * history/listData, and the server sorts them into this week and earlier lists, each with the
 * product's item and progress. The first test drives the page's buttons. These either open the
 * product's page or continue at the item shown, depending on whether the user holds the product.
 * The second test checks the server's ordering, the merging of repeat views and the leaving out of
 * some products directly.
 */
package com.pririlor.zhidian.units.history;

import static com.pririlor.zhidian.units.do_exercises.Exercises.text;
import static com.pririlor.zhidian.units.progress.Study.*;
import static org.junit.Assert.*;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.page.cover.ExamCoverActivity;
import com.pririlor.zhidian.units.history.page.HistoryCourseActivity;
import com.pririlor.zhidian.units.question_set.page.QuestionSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Host host;

    /** A product view queued as the product pages queue it, at this time. */
    private static void viewed(String type, String no, long addtime) {
        // Queues one entry under s.all.view_history as a submit_product_view action; addtime is in
        // seconds.
        JSONArray data = new JSONArray();
        data.add(new JSONObject().fluentPut("type", type).fluentPut("no", no).fluentPut("addtime", addtime));
        Pdu.dp.set("s.all.view_history", new JSONObject().fluentPut("action", "submit_product_view").fluentPut("data", data));
    }

    private View row(int list, int i) {
        return host.row(list, i);
    }

    @Test
    public void thisWeekAndEarlierOpenTheProductAndContinue() {
        host = new Host();
        // The user holds q1 with no time limit; q2 is not among its goods.
        host.signIn("13800000731", "kjzc").p.getJSONObject("virtual_goods").put("question_set", JSONArray.parseArray("[{'key':'q1','expiry':'永久有效'}]"));
        practiseLaw();
        host.refresh();
        // Dated 30 × 86400 = 2,592,000 seconds ago, the q1 view falls outside this week and shows
        // in the earlier list.
        viewed("question_set", "q1", System.currentTimeMillis() / 1000 - 30 * 86400);
        host.run("openUnit://history");
        host.front(HistoryCourseActivity.class);
        assertEquals("学习记录", host.<com.wuhenzhizao.titlebar.widget.CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString());
        View week = row(R.id.recyclerView_week, 0);
        assertEquals(Arrays.asList("题集", "经济法基础章节练习", "第一章 总论", "已练：2/5        巩固：0/1"),
                Arrays.asList(text(week, R.id.tv_type), text(week, R.id.tv_name), text(week, R.id.tv_item_name), text(week, R.id.tv_item_desc)));
        assertEquals("初级会计实务历年真题 2025年真题", text(row(R.id.recyclerView_other, 0), R.id.tv_name) + " " + text(row(R.id.recyclerView_other, 0), R.id.tv_item_name));
        week.findViewById(R.id.btn_handle).performClick();
        host.settle();
        // q2 is not the user's yet: only its page opens, where the user adds it
        host.click(R.id.btn_course_add);
        host.front(QuestionSetActivity.class).finish();
        host.settle();
        // Once q2 is added, the same button continues the practice at the item shown, 第一章 总论.
        row(R.id.recyclerView_week, 0).findViewById(R.id.btn_handle).performClick();
        host.settle();
        assertEquals("第一章 总论", exercise(host));
        host.front().finish();
        host.settle();
        // Tapping the row itself, not its button, opens the set's page.
        row(R.id.recyclerView_week, 0).performClick();
        host.settle();
        host.front(QuestionSetActivity.class).finish();
        host.settle();
        // The earlier row's button opens the exam cover of its item, 2025年真题.
        row(R.id.recyclerView_other, 0).findViewById(R.id.btn_handle).performClick();
        host.settle();
        host.front(ExamCoverActivity.class);
        assertEquals("2025年真题", host.text(R.id.tv_name));
    }

    /** history/listData with a product view queued along, as the app sends it. */
    private static JSONObject listData(String token, String type, String no, long addtime) {
        JSONArray data = new JSONArray();
        data.add(new JSONObject().fluentPut("type", type).fluentPut("no", no).fluentPut("addtime", addtime));
        JSONObject view = new JSONObject().fluentPut("action", "submit_product_view").fluentPut("data", data);
        // The view travels in the submit part of the request under all.view_history, in the same
        // shape viewed queues it. The reply's rt.d.data is returned.
        String body = new JSONObject().fluentPut("token", token).fluentPut("submit", new JSONObject().fluentPut("all.view_history", view)).toJSONString();
        return JSONObject.parseObject(Host.server.handle("history/listData", body)).getJSONObject("rt").getJSONObject("d").getJSONObject("data");
    }

    @Test
    public void aProductSeenAgainComesFirstAndHiddenOnesAreLeftOut() {
        new Host();
        User user = Host.server.state.register("13800000732");
        user.profile().put("subjectgroup", "kjzc");
        // Seeds the user's look record for c1v1; the course row later reports c1v1 as its item,
        // with 50% progress.
        user.look.put("c1v1", 968);
        String token = Host.server.state.newSession(user);
        long now = System.currentTimeMillis() / 1000;
        // Views in order: q2 at now − 60, c1 at now − 30, q3 at now, then q2 again at now. The
        // repeat q2 view puts q2 ahead of c1, and q3 is not listed, leaving two rows.
        listData(token, "question_set", "q2", now - 60);
        listData(token, "course", "c1", now - 30);
        listData(token, "question_set", "q3", now);
        JSONObject data = listData(token, "question_set", "q2", now);
        assertEquals(Arrays.asList("q2", "c1"), Arrays.asList(data.getJSONArray("week").getJSONObject(0).getString("no"), data.getJSONArray("week").getJSONObject(1).getString("no")));
        assertEquals(2, data.getJSONArray("week").size());
        assertEquals("c1v1", data.getJSONArray("week").getJSONObject(1).getString("item_no"));
        assertEquals("50%", data.getJSONArray("week").getJSONObject(1).getJSONObject("source").getString("progress"));
        // The user's history keeps three products: q2 once despite two views, c1, and the unlisted
        // q3.
        assertEquals(3, user.history.size());
    }
}
