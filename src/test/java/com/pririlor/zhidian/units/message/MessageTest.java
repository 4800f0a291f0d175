/*
 * Robolectric tests of the message list. A newly registered user's two seeded messages are shown,
 * and the command attached to one of them runs. A swipe delete removes a message both on screen
 * and on the server. The server's paging and owner check are also called directly through reply.
 */
package com.pririlor.zhidian.units.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.message.page.MessageActivity;
import com.pririlor.zhidian.units.task.page.TaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Test
    public void myMessagesShowWithTheirAction() {
        Host host = new Host();
        host.signIn("13900000021", "kjzc");
        host.run("openUnit://message");
        host.front(MessageActivity.class);
        // A newly registered user starts with exactly two messages.
        assertEquals(2, ((RecyclerView) host.view(R.id.recyclerView)).getAdapter().getItemCount());
        View first = host.row(R.id.recyclerView, 0);
        assertEquals("欢迎来到知点", ((TextView) first.findViewById(R.id.message_tv_title)).getText().toString());
        // Only a message with a command shows the action row; tapping the second message's content
        // runs it and opens the task page.
        assertEquals(View.GONE, first.findViewById(R.id.linear_cmd).getVisibility());
        View second = host.row(R.id.recyclerView, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.linear_cmd).getVisibility());
        second.findViewById(R.id.linear_content).performClick();
        host.settle();
        host.front(TaskActivity.class);
    }

    @Test
    public void aMessageIsDeleted() {
        Host host = new Host();
        User user = host.signIn("13900000022", "kjzc");
        host.run("openUnit://message");
        // Deleting row 0 removes it on screen and in the server's user.messages, leaving the daily
        // check-in message.
        host.row(R.id.recyclerView, 0).findViewById(R.id.fl_delete).performClick();
        host.settle();
        assertEquals(1, ((RecyclerView) host.view(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(1, user.messages.size());
        assertEquals("每日打卡", user.messages.getJSONObject(0).getString("title"));
    }

    @Test
    public void messagesArePagedAndOnlyTheirOwnerDeletesThem() {
        // Builds the host only so that Host.server exists; both users get sessions without any UI.
        new Host();
        String mine = Host.server.state.newSession(Host.server.state.register("13900000023"));
        String other = Host.server.state.newSession(Host.server.state.register("13900000024"));
        assertEquals(2, reply("message/listData", mine, "{\"page\":1}").getJSONArray("data").size());
        assertTrue(reply("message/listData", mine, "{\"page\":2}").getJSONArray("data").isEmpty());
        String id = reply("message/listData", mine, "{\"page\":1}").getJSONArray("data").getJSONObject(0).getString("id");
        // A delete sent with another user's token is refused as not existing, so messages are
        // matched by owner as well as by id.
        assertEquals("消息不存在", reply("message/delete", other, "{\"id\":\"" + id + "\"}").getString("msg"));
    }

    /**
     * Wraps the token and data as the request body, calls the server handler in-process, and
     * unwraps rt.d from the reply.
     */
    private static JSONObject reply(String path, String token, String data) {
        return JSON.parseObject(Host.server.handle(path, "{\"token\":\"" + token + "\",\"data\":" + data + "}")).getJSONObject("rt").getJSONObject("d");
    }
}
