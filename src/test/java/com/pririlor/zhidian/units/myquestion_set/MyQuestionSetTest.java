/*
 * A Robolectric test of the my-question-sets page. A set is added on the server before launch, and
 * the test checks that the page lists it by name and opens it when its row is tapped.
 */
package com.pririlor.zhidian.units.myquestion_set;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.do_exercises.Exercises.text;
import static org.junit.Assert.*;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.mycourse.page.MyQuestionSetActivity;
import com.pririlor.zhidian.units.question_set.page.QuestionSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionSetTest {
    @Test
    public void mySetsOpenTheirPages() {
        Host host = new Host();
        User user = host.signIn("13800000651", "kjzc");
        // Adds q2 through the server before launch, so the app loads it with the rest of the
        // start-up data.
        call("question_set/addVirtual", Host.server.state.newSession(user), "{\"no\":\"q2\",\"item_no\":\"q2\"}");
        host.launch();
        host.run("openUnit://myquestion_set");
        host.front(MyQuestionSetActivity.class);
        assertEquals("经济法基础章节练习", text(host.row(R.id.recyclerView, 0), R.id.tv_name));
        host.row(R.id.recyclerView, 0).performClick();
        assertEquals("q2", opened(QuestionSetActivity.class).getString("no"));
    }
}
