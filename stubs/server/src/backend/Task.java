// Part of the backend replacement (see Server): clock-in tasks (task/*). The seed's tasks (task.list) give
// their dates as days from today (start, days), so the seed always holds running, coming and ended tasks.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Task {
    static final int PAGE_SIZE = 10;

    static void register(Server server) {
        server.api("task/lists", call -> {
            User user = call.needUser();
            String type = call.str("type");
            JSONArray doing = new JSONArray(), done = new JSONArray(), waiting = new JSONArray();
            for (JSONObject task : tasks(call.state)) {
                boolean ended = ended(task), joined = user.tasks.contains(task.getString("id"));
                if (joined) (ended ? done : doing).add(task);
                else if (!ended) waiting.add(task);
            }
            switch (type) {
                case "all":
                    call.d("data", new JSONObject().fluentPut("doing", doing).fluentPut("waiting", waiting));
                    break;
                case "doing":
                    call.d("data", doing);
                    break;
                case "done":
                    call.d("data", done);
                    break;
                case "waiting":
                    call.d("data", waiting);
                    break;
                default:
                    throw new Call.Fail("任务类型错误");
            }
        });
        server.api("task/apply", call -> {
            User user = call.needUser();
            JSONObject task = task(call);
            if (ended(task)) throw new Call.Fail("任务已结束");
            if (!user.tasks.add(task.getString("id"))) throw new Call.Fail("您已加入该任务");
        });
        server.api("task/task_record", call -> {
            User user = call.needUser();
            JSONObject task = joined(call, user);
            TreeSet<String> days = new TreeSet<>();
            for (JSONObject c : call.state.clockIns) {
                if (c.getString("task").equals(task.getString("id")) && c.getString("user").equals(user.id)) days.add(c.getString("date"));
            }
            call.d("data", new JSONArray(new ArrayList<>(days)));
        });
        server.api("task/save", Task::save);
        server.api("task/task_result_record", call -> {
            User user = call.needUser();
            String id = task(call).getString("id");
            String type = call.str("type");
            if (!type.equals("all") && !type.equals("mine")) throw new Call.Fail("记录类型错误");
            JSONArray rows = new JSONArray();
            for (int i = call.state.clockIns.size() - 1; i >= 0; i--) {
                JSONObject c = call.state.clockIns.get(i);
                User author = call.state.users.get(c.getString("user"));
                if (author == null || !c.getString("task").equals(id) || (type.equals("mine") && author != user)) continue;
                JSONArray praised = c.getJSONArray("praised");
                rows.add(new JSONObject().fluentPut("id", c.getString("id"))
                        .fluentPut("nickname", author.profile().getString("nickname"))
                        .fluentPut("portrait", author.profile().getString("icon")).fluentPut("time", c.getString("time"))
                        .fluentPut("content", c.getString("content")).fluentPut("img", c.getJSONArray("img"))
                        .fluentPut("video", c.getString("video")).fluentPut("voice", c.getString("voice"))
                        .fluentPut("praise", praised.size()).fluentPut("is_praised", praised.contains(user.id) ? 1 : 0)
                        .fluentPut("can_praised", 1));
            }
            int page = Math.max(1, call.data().getIntValue("page"));
            int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
            call.d("data", new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        });
        server.api("task/task_praise", call -> {
            User user = call.needUser();
            JSONObject record = null;
            for (JSONObject c : call.state.clockIns) {
                if (c.getString("id").equals(call.str("id")) && c.getString("task").equals(call.str("ut_id"))) record = c;
            }
            if (record == null) throw new Call.Fail("打卡记录不存在");
            JSONArray praised = record.getJSONArray("praised");
            if (call.str("type").equals("add")) {
                if (praised.contains(user.id)) throw new Call.Fail("您已点过赞");
                praised.add(user.id);
            } else if (call.str("type").equals("del")) {
                if (!praised.remove(user.id)) throw new Call.Fail("您还未点赞");
            } else {
                throw new Call.Fail("操作类型错误");
            }
        });
        // The ranking page (files/task_rank.html?id=&code=) asks for the task's members by days clocked.
        server.api("task/rank", call -> {
            String id = task(call).getString("id");
            Map<String, Integer> days = new LinkedHashMap<>();
            for (JSONObject c : call.state.clockIns) {
                if (c.getString("task").equals(id) && call.state.users.containsKey(c.getString("user"))) days.merge(c.getString("user"), 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(days.entrySet());
            ranked.sort(Map.Entry.<String, Integer>comparingByValue(Comparator.reverseOrder()));
            JSONArray rows = new JSONArray();
            for (Map.Entry<String, Integer> e : ranked) {
                JSONObject profile = call.state.users.get(e.getKey()).profile();
                rows.add(new JSONObject().fluentPut("rank", rows.size() + 1).fluentPut("nickname", profile.getString("nickname"))
                        .fluentPut("days", e.getValue()).fluentPut("mine", profile.getString("uniquecode").equals(call.str("code"))));
            }
            call.d("data", rows);
        });
    }

    /** A clock-in for a day of a joined task: today, or a past day when the task allows making up. */
    private static void save(Call call) {
        User user = call.needUser();
        JSONObject task = joined(call, user);
        LocalDate day;
        try {
            day = LocalDate.parse(call.str("time"));
        } catch (DateTimeParseException e) {
            throw new Call.Fail("打卡日期错误");
        }
        LocalDate today = LocalDate.now();
        if (day.isBefore(LocalDate.parse(task.getString("starttime"))) || day.isAfter(LocalDate.parse(task.getString("endtime")))) {
            throw new Call.Fail("该日期不在任务时间内");
        }
        if (day.isAfter(today)) throw new Call.Fail("还未到打卡日期");
        if (day.isBefore(today) && !"1".equals(task.getString("retroactive"))) throw new Call.Fail("该任务不支持补卡");
        for (JSONObject c : call.state.clockIns) {
            if (c.getString("task").equals(task.getString("id")) && c.getString("user").equals(user.id)
                    && c.getString("date").equals(day.toString())) throw new Call.Fail("该日已打卡");
        }
        JSONArray img = call.data().getJSONArray("img");
        String content = call.str("content"), video = call.str("video"), voice = call.str("voice");
        if (content.isEmpty() && (img == null || img.isEmpty()) && video.isEmpty() && voice.isEmpty()) {
            throw new Call.Fail("请填写打卡内容");
        }
        call.state.clockIns.add(new JSONObject().fluentPut("id", call.state.nextId()).fluentPut("task", task.getString("id"))
                .fluentPut("user", user.id).fluentPut("date", day.toString()).fluentPut("content", content)
                .fluentPut("img", img == null ? new JSONArray() : img).fluentPut("video", video).fluentPut("voice", voice)
                .fluentPut("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
                .fluentPut("praised", new JSONArray()));
    }

    /** The seed's tasks with their dates. */
    static List<JSONObject> tasks(State state) {
        List<JSONObject> tasks = new ArrayList<>();
        JSONArray list = state.seed("task").getJSONArray("list");
        LocalDate today = LocalDate.now();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject task = list.getJSONObject(i);
            LocalDate start = today.plusDays(task.getIntValue("start"));
            task.put("starttime", start.toString());
            task.put("endtime", start.plusDays(task.getIntValue("days") - 1).toString());
            task.remove("start");
            task.remove("days");
            tasks.add(task);
        }
        return tasks;
    }

    private static boolean ended(JSONObject task) {
        return LocalDate.parse(task.getString("endtime")).isBefore(LocalDate.now());
    }

    private static JSONObject task(Call call) {
        String id = call.str("id");
        for (JSONObject task : tasks(call.state)) if (task.getString("id").equals(id)) return task;
        throw new Call.Fail("任务不存在");
    }

    private static JSONObject joined(Call call, User user) {
        JSONObject task = task(call);
        if (!user.tasks.contains(task.getString("id"))) throw new Call.Fail("您尚未加入该任务");
        return task;
    }
}
