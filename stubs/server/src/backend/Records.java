// Part of the backend replacement (see Server): what practice leaves behind, per user: my notes, favourite
// questions, the volumes that still have wrong answers, the chosen subject, the study history (products
// viewed and volumes practised), a subject's study report, the last practice to continue, and resetting a
// subject's progress. Built on Exercise's practice records.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Records {
    static void register(Server server) {
        server.api("notes/listData", Records::notes);
        server.api("notes/deleteNotes", call -> {
            User user = call.needUser();
            JSONObject note = Exercise.note(call.state, call.need("id", "缺少笔记"));
            if (note == null || !user.id.equals(note.getString("user"))) throw new Call.Fail("笔记不存在");
            call.state.notes.remove(note);
        });
        server.api("favorite/QblistData", Records::favoriteQuestions);
        server.api("wrongs/qvList", Records::wrongVolumes);
        server.api("point/submit", call -> {
            User user = call.needUser();
            String key = call.need("subject_key", "请选择科目");
            if (!subjects(call.state, user).contains(key)) throw new Call.Fail("科目不存在");
            user.profile().put("subject", key);
            call.dp("p.user.profile.subject", key);
        });
        server.submit("submit_product_view", (call, entry) -> {
            User user = call.user();
            if (user == null) return;
            for (Object o : Exercise.array(entry, "data")) {
                JSONObject view = (JSONObject) o;
                if (view.getString("no") != null) studied(user, view.getString("no"), "", view.getLongValue("addtime"));
            }
        });
        server.api("history/listData", Records::history);
        server.api("progress/getReport", Records::report);
        server.api("progress/getContinue", Records::continuing);
        server.api("progress/resetSchedule", Records::reset);
    }

    /** {page}: the user's own notes, newest first, each with its question. */
    static void notes(Call call) {
        User user = call.needUser();
        List<JSONObject> mine = new ArrayList<>();
        for (int i = call.state.notes.size() - 1; i >= 0; i--) {
            if (user.id.equals(call.state.notes.get(i).getString("user"))) mine.add(call.state.notes.get(i));
        }
        int page = Math.max(1, call.data().getIntValue("page"));
        JSONObject bank = call.state.seed("question");
        JSONArray data = new JSONArray();
        for (JSONObject note : mine.subList(Math.min(mine.size(), (page - 1) * Exercise.PAGE_SIZE), Math.min(mine.size(), page * Exercise.PAGE_SIZE))) {
            data.add(new JSONObject(true).fluentPut("id", note.getString("id")).fluentPut("qid", note.getString("qid"))
                    .fluentPut("question", bank.getJSONObject(note.getString("qid")).getString("title"))
                    .fluentPut("addtime", note.getString("addtime")).fluentPut("content", note.getString("content")));
        }
        call.d("data", data);
    }

    /** {last_id}: a page of the user's favourite questions, newest first, after the row last_id ("" from the start). */
    static void favoriteQuestions(Call call) {
        User user = call.needUser();
        String last = call.str("last_id");
        boolean after = last.isEmpty();
        JSONObject bank = call.state.seed("question");
        JSONArray data = new JSONArray();
        for (int i = user.favoriteQuestions.size() - 1; i >= 0 && data.size() < Exercise.PAGE_SIZE; i--) {
            JSONObject row = user.favoriteQuestions.getJSONObject(i);
            if (after) {
                data.add(new JSONObject(true).fluentPut("id", row.getString("id")).fluentPut("qid", row.getString("qid"))
                        .fluentPut("addtime", row.getString("addtime")).fluentPut("content", bank.getJSONObject(row.getString("qid")).getString("title")));
            }
            after |= last.equals(row.getString("id"));
        }
        call.d("data", data);
    }

    /** {key: ["&lt;product&gt;_&lt;volume&gt;"]}: those volumes in which the user still has wrong answers: {no, name, product_id}. */
    static void wrongVolumes(Call call) {
        User user = call.needUser();
        JSONObject products = call.state.seed("p").getJSONObject("product");
        JSONArray data = new JSONArray();
        for (Object o : Exercise.array(call.data(), "key")) {
            String[] key = String.valueOf(o).split("_", 2);
            User.Practice record = user.practice.get("qv:" + o);
            JSONObject source = record == null || record.wrong.isEmpty() || key.length < 2 ? null : source(products.getJSONObject(key[0]), key[1]);
            if (source == null) continue;
            data.add(new JSONObject(true).fluentPut("no", key[1]).fluentPut("name", source.getString("name")).fluentPut("product_id", key[0]));
        }
        call.d("data", data);
    }

    static JSONObject source(JSONObject product, String no) {
        if (product == null) return null;
        for (JSONObject s : Home.lessons(product.getJSONArray("source"), new ArrayList<>())) if (no.equals(s.getString("no"))) return s;
        return null;
    }

    /** The subjects of the user's subject group. */
    static List<String> subjects(State state, User user) {
        for (Object g : state.seed("p").getJSONArray("subjectgroup")) {
            for (Object c : Exercise.array((JSONObject) g, "child")) {
                JSONObject group = (JSONObject) c;
                if (group.getString("key").equals(user.profile().getString("subjectgroup"))) return Exercise.array(group, "subject").toJavaList(String.class);
            }
        }
        return new ArrayList<>();
    }

    /** The subject asked for ({subject_key}), else the group's first, as the progress page counts its total. */
    static String subject(Call call, User user) {
        List<String> subjects = subjects(call.state, user);
        String key = call.str("subject_key");
        if (key.isEmpty() && !subjects.isEmpty()) key = subjects.get(0);
        if (!subjects.contains(key)) throw new Call.Fail("科目不存在");
        return key;
    }

    /** The keys of a subject's knowledge points, all levels. */
    static Set<String> points(State state, String subject) {
        Set<String> keys = new LinkedHashSet<>();
        for (Object o : Exercise.array(state.seed("p").getJSONObject("point"), subject)) Exercise.subtree((JSONObject) o, keys);
        return keys;
    }

    static boolean inPoints(JSONObject bank, String qid, Set<String> points) {
        for (Object key : Exercise.array(bank.getJSONObject(qid), "points")) if (points.contains(key)) return true;
        return false;
    }

    /** {subject_key}: the questions practised and answered wrong in the subject, its favourite questions and the user's notes on it. */
    static void report(Call call) {
        User user = call.needUser();
        Set<String> points = points(call.state, subject(call, user));
        Set<String> done = new HashSet<>(), wrong = new HashSet<>();
        for (String key : points) {
            User.Practice record = user.practice.get("point:" + key);
            if (record != null) {
                done.addAll(record.done);
                wrong.addAll(record.wrong);
            }
        }
        JSONObject bank = call.state.seed("question");
        int favorites = 0, notes = 0;
        for (Object o : user.favoriteQuestions) if (inPoints(bank, ((JSONObject) o).getString("qid"), points)) favorites++;
        for (JSONObject note : call.state.notes) if (user.id.equals(note.getString("user")) && inPoints(bank, note.getString("qid"), points)) notes++;
        call.d("data", new JSONObject(true).fluentPut("exercise", String.valueOf(done.size())).fluentPut("wrong", String.valueOf(wrong.size()))
                .fluentPut("favorite", String.valueOf(favorites)).fluentPut("note", String.valueOf(notes)));
    }

    /** A practice (volume or knowledge point) is in the subject. */
    static boolean inSubject(JSONObject p, JSONObject practice, String subject, Set<String> points) {
        if (practice.getString("type").equals("point")) return points.contains(practice.getString("no"));
        JSONObject product = p.getJSONObject("product").getJSONObject(practice.getString("item_no"));
        return product != null && Exercise.array(product, "subject_key").contains(subject);
    }

    /** {subject_key}: the subject's practice the user saved or handed in last, {name, type, no, item_no}; none: no data. */
    static void continuing(Call call) {
        User user = call.needUser();
        String subject = subject(call, user);
        Set<String> points = points(call.state, subject);
        JSONObject p = call.state.seed("p");
        for (Object o : user.practised) {
            if (inSubject(p, (JSONObject) o, subject, points)) {
                call.d("data", o);
                return;
            }
        }
    }

    /** {subject_key}: the practice records of the subject's knowledge points and volumes start again. */
    static void reset(Call call) {
        User user = call.needUser();
        String subject = subject(call, user);
        Set<String> points = points(call.state, subject);
        JSONObject p = call.state.seed("p");
        for (String key : points) clear(call, user, "point", key, "_" + key);
        JSONObject products = p.getJSONObject("product");
        for (String no : products.keySet()) {
            if (!Exercise.array(products.getJSONObject(no), "subject_key").contains(subject)) continue;
            for (JSONObject s : Home.lessons(products.getJSONObject(no).getJSONArray("source"), new ArrayList<>())) {
                if ("practice".equals(s.getString("type"))) clear(call, user, "qv", no + "_" + s.getString("no"), no + "_" + s.getString("no"));
            }
        }
        user.practised.removeIf(o -> inSubject(p, (JSONObject) o, subject, points));
    }

    /** One scope's record and kept session dropped; its progress in the pool back to zero. */
    static void clear(Call call, User user, String kind, String key, String session) {
        user.practice.remove(kind + ":" + key);
        user.sessions.remove(kind + ":" + session);
        if (Exercise.progressOf(user, kind, key) == null) return;
        Exercise.progress(user, kind).put(key, Exercise.counts(null));
        call.dp("p.user.progress." + kind + "." + key, Exercise.counts(null));
    }

    /** After a save or hand-in: the practice to continue first, and the volume studied in its product's history. */
    static void practised(User user, Exercise.Spec spec) {
        if (spec.type.equals("qv") || spec.type.equals("point")) {
            user.practised.removeIf(o -> spec.type.equals(((JSONObject) o).getString("type")) && spec.no.equals(((JSONObject) o).getString("no")));
            user.practised.add(0, new JSONObject(true).fluentPut("name", spec.title).fluentPut("type", spec.type).fluentPut("no", spec.no).fluentPut("item_no", spec.itemNo));
        }
        if (spec.type.equals("qv") || spec.type.equals("exam")) studied(user, spec.itemNo, spec.no, State.now());
    }

    /** A product viewed (itemNo "") or one of its items studied, at this time. */
    static void studied(User user, String no, String itemNo, long time) {
        JSONObject entry = null;
        for (Object o : user.history) if (no.equals(((JSONObject) o).getString("no"))) entry = (JSONObject) o;
        if (entry == null) user.history.add(entry = new JSONObject(true).fluentPut("no", no).fluentPut("item_no", ""));
        if (!itemNo.isEmpty()) entry.put("item_no", itemNo);
        entry.put("addtime", Math.max(time, entry.getLongValue("addtime")));
    }

    /**
     * The courses and question sets the user viewed or studied, newest first, this week (from Monday) and
     * earlier: {name, type, no, item_no, source}, the source being the item studied last, else the first.
     */
    static void history(Call call) {
        User user = call.needUser();
        JSONObject products = call.state.seed("p").getJSONObject("product");
        long monday = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<JSONObject> entries = user.history.toJavaList(JSONObject.class);
        entries.sort(Comparator.comparing((JSONObject e) -> e.getLongValue("addtime")).reversed());
        JSONArray week = new JSONArray(), other = new JSONArray();
        for (JSONObject entry : entries) {
            JSONObject product = products.getJSONObject(entry.getString("no"));
            if (product == null || !Home.visible(product, user) || !product.getString("type").matches("course|question_set")) continue;
            JSONObject source = source(product, entry.getString("item_no"));
            for (JSONObject s : Home.lessons(product.getJSONArray("source"), new ArrayList<>())) {
                if (source == null && !s.getString("type").isEmpty()) source = s;
            }
            if (source == null) continue;
            (entry.getLongValue("addtime") >= monday ? week : other).add(new JSONObject(true).fluentPut("name", product.getString("name"))
                    .fluentPut("type", product.getString("type")).fluentPut("no", product.getString("no")).fluentPut("item_no", source.getString("no"))
                    .fluentPut("source", new JSONObject(true).fluentPut("name", source.getString("name")).fluentPut("type", source.getString("type"))
                            .fluentPut("no", source.getString("no")).fluentPut("time", source.getString("time")).fluentPut("progress", Course.progress(user, source))
                            .fluentPut("question_number", source.getString("number").isEmpty() ? "0" : source.getString("number"))));
        }
        call.d("data", new JSONObject(true).fluentPut("week", week).fluentPut("other", other));
    }
}
