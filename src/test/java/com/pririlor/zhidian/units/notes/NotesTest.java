/*
 * Robolectric tests of the notes page and the server's note routes. Notes added through api are
 * listed newest first, opened as a practice, and deleted one at a time until the empty hint shows.
 * A second test checks ten-a-page paging and that a user can't delete another user's note.
 */
package com.pririlor.zhidian.units.notes;

import static com.pririlor.zhidian.units.container.MainTabs.texts;
import static com.pririlor.zhidian.units.progress.Study.*;
import static org.junit.Assert.*;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.notes.page.NotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private Host host;
    private User user;

    /**
     * An empty id makes addNote create a new note on the question qid for the signed-in user.
     */
    private void note(String qid, String content) {
        api("do_exercises/addNote", new JSONObject().fluentPut("id", "").fluentPut("qid", qid).fluentPut("content", content));
    }

    private View row(int i) {
        return host.row(R.id.recyclerView, i);
    }

    @Test
    public void myNotesAreListedPractisedAndDeleted() {
        host = new Host();
        user = host.signIn("13800000701", "kjzc");
        note("j1", "法律事件不以人的意志为转移");
        note("j6", "财政部门主管");
        host.run("openUnit://notes");
        host.front(NotesActivity.class);
        assertEquals("我的笔记", host.<com.wuhenzhizao.titlebar.widget.CommonTitleBar>view(R.id.titleBar).getCenterTextView().getText().toString());
        assertEquals(2, host.<androidx.recyclerview.widget.RecyclerView>view(R.id.recyclerView).getAdapter().getItemCount());
        // Row 0 is the later note, on j6, which shows its content and its question's text.
        assertTrue(texts(row(0)).containsAll(Arrays.asList("我发表于", "财政部门主管", "主管全国会计工作的部门是（ ）。")));
        row(0).performClick();
        host.settle();
        assertEquals("笔记练习", exercise(host));
        // Finishing the practice returns to the notes page before the delete.
        host.front().finish();
        host.settle();
        // The first delete removes the j6 note, leaving only j1 on the server.
        row(0).findViewById(R.id.linear_delete).performClick();
        host.settle();
        assertEquals(1, Host.server.state.notes.size());
        assertEquals("j1", Host.server.state.notes.get(0).getString("qid"));
        row(0).findViewById(R.id.linear_delete).performClick();
        host.settle();
        assertTrue(Host.server.state.notes.isEmpty());
        assertTrue(texts(host.front().getWindow().getDecorView()).contains("您还没有添加题目笔记"));
    }

    @Test
    public void onlyMyOwnNotesArePagedAndDeleted() {
        host = new Host();
        host.signIn("13800000702", "kjzc");
        note("j1", "别人的笔记");
        String theirs = Host.server.state.notes.get(0).getString("id");
        // Signing in again switches the api session to a second user, whose 11 notes follow the
        // first user's one.
        host.signIn("13800000703", "kjzc");
        for (int i = 1; i <= 11; i++) note("j2", "笔记" + i);
        JSONObject first = api("notes/listData", new JSONObject().fluentPut("page", 1).fluentPut("last_id", ""));
        assertEquals(10, first.getJSONObject("d").getJSONArray("data").size());
        // Page 1 holds 10 notes, newest first, so it starts at note 11 and page 2 starts at note
        // 1.
        assertEquals("笔记11", first.getJSONObject("d").getJSONArray("data").getJSONObject(0).getString("content"));
        assertEquals("笔记1", api("notes/listData", new JSONObject().fluentPut("page", 2)).getJSONObject("d").getJSONArray("data").getJSONObject(0).getString("content"));
        // The first user's note is refused as not existing for this user, and all 12 notes remain.
        assertEquals("笔记不存在", api("notes/deleteNotes", new JSONObject().fluentPut("id", theirs)).getJSONObject("d").getString("msg"));
        assertEquals(12, Host.server.state.notes.size());
    }
}
