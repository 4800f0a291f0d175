// Part of the backend replacement (see Server): each user's messages (message/*). A user's first look finds
// the welcome messages of the seed (message.welcome); other modules send messages with send().
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class Message {
    static final int PAGE_SIZE = 10;

    static void register(Server server) {
        server.api("message/listData", call -> {
            JSONArray inbox = inbox(call.state, call.needUser());
            int page = Math.max(1, call.data().getIntValue("page"));
            int from = Math.min(inbox.size(), (page - 1) * PAGE_SIZE);
            call.d("data", new JSONArray(inbox.subList(from, Math.min(inbox.size(), from + PAGE_SIZE))));
        });
        server.api("message/delete", call -> {
            JSONArray inbox = inbox(call.state, call.needUser());
            String id = call.need("id", "请选择消息");
            if (!inbox.removeIf(m -> id.equals(((JSONObject) m).getString("id")))) throw new Call.Fail("消息不存在");
            call.dp("u.user_center.main.list", rows(call.state, call.user(), call.state.seed("u")));
        });
    }

    static JSONArray inbox(State state, User user) {
        if (user.messages == null) {
            user.messages = new JSONArray();
            JSONArray welcome = state.seed("message").getJSONArray("welcome");
            for (int i = welcome == null ? -1 : welcome.size() - 1; i >= 0; i--) {
                JSONObject m = welcome.getJSONObject(i);
                send(state, user, m.getString("title"), m.getString("content"), m.getString("cmd"));
            }
        }
        return user.messages;
    }

    /** The user centre's rows in this unit config (u), the 消息中心 row given its red dot while the user has messages. */
    static JSONArray rows(State state, User user, JSONObject u) {
        JSONArray list = u.getJSONObject("user_center").getJSONObject("main").getJSONArray("list");
        for (Object o : list) if ("message".equals(((JSONObject) o).getString("type"))) ((JSONObject) o).put("showTips", user != null && !inbox(state, user).isEmpty());
        return list;
    }

    /** A new message at the top of the user's list. */
    static void send(State state, User user, String title, String content, String cmd) {
        inbox(state, user).add(0, new JSONObject().fluentPut("id", state.nextId()).fluentPut("title", title)
                .fluentPut("content", content).fluentPut("cmd", cmd == null ? "" : cmd)
                .fluentPut("addtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
    }
}
