// Part of the backend replacement (see Server): doing exercises. Questions (seed "question", by id) come
// in volumes (seed "volume", by source no); a session is a volume, a knowledge point, the user's wrong,
// favourite or noted questions, or a (special) exam. The server marks the answers handed in and keeps each
// user's practice records, sessions and favourite questions, and everyone's notes, likes, error reports and
// per-question statistics.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class Exercise {
    static final int PAGE_SIZE = 10;

    static void register(Server server) {
        server.api("do_exercises/getQuestion", Exercise::getQuestion);
        server.api("do_exercises/submit", Exercise::submit);
        server.api("do_exercises/resetSchedule", Exercise::resetSchedule);
        server.api("do_exercises/actionFavorite", Exercise::actionFavorite);
        server.api("do_exercises/getQuestionsFavorite", call -> {
            User user = call.needUser();
            JSONArray ids = new JSONArray();
            for (Object id : array(call.data(), "ids")) if (favorite(user, String.valueOf(id)) != null) ids.add(id);
            call.d("data", ids);
        });
        server.api("do_exercises/getQuestionsNotes", Exercise::notes);
        server.api("do_exercises/addNote", Exercise::addNote);
        server.api("do_exercises/actionPraise", Exercise::praise);
        server.api("do_exercises/addCorrection", Exercise::addCorrection);
    }

    /** What a session asks for: {type, no, item_no, mode, consolidate}. */
    static class Spec {
        final String type, no, itemNo, mode, consolidate;
        String title = "";
        JSONObject cover;
        long time;
        /** [{title, questions: [ids]}] */
        JSONArray groups = new JSONArray();
        /** The volume's practice record ("qv:<product>_<volume>"), or null. */
        String volume;

        Spec(Call call) {
            type = call.need("type", "缺少练习类型");
            no = call.need("no", "缺少练习编号");
            itemNo = call.str("item_no");
            mode = call.str("mode");
            consolidate = call.str("consolidate");
        }

        String key() {
            return type + ":" + itemNo + "_" + no + (type.equals("wrong") ? ":" + mode + ":" + consolidate : "");
        }

        boolean exam() {
            return type.equals("exam") || type.equals("special");
        }

        void questions(String groupTitle, List<String> ids) {
            groups.add(new JSONObject(true).fluentPut("title", groupTitle).fluentPut("questions", ids));
        }
    }

    /** Resolves a session for this user: what it holds, after the access rules. */
    static Spec spec(Call call, User user, boolean starting) {
        Spec spec = new Spec(call);
        JSONObject p = call.state.seed("p");
        switch (spec.type) {
            case "qv":
            case "exam": {
                JSONObject product = p.getJSONObject("product").getJSONObject(spec.itemNo);
                if (product == null || !Home.visible(product, user)) throw new Call.Fail("题库不存在");
                JSONObject source = null;
                for (JSONObject s : Home.lessons(product.getJSONArray("source"), new ArrayList<>())) {
                    if (spec.no.equals(s.getString("no"))) source = s;
                }
                String kind = spec.type.equals("qv") ? "practice" : "exam";
                if (source == null || !kind.equals(source.getString("type"))) throw new Call.Fail("题目不存在");
                if (source.getIntValue("is_free") != 1 && !owns(p, user, product)) throw new Call.Fail("请先购买后练习");
                volume(call, spec, spec.no);
                spec.title = source.getString("name");
                spec.time = spec.type.equals("exam") ? Math.max(0, source.getIntValue("time")) * 60L : 0;
                spec.volume = "qv:" + spec.itemNo + "_" + spec.no;
                break;
            }
            case "special": {
                JSONObject exam = p.getJSONObject("special_exam").getJSONObject(spec.itemNo);
                if (exam == null || !spec.no.equals(exam.getString("qv_no"))) throw new Call.Fail("考试不存在");
                long now = State.now();
                if (starting && !spec.mode.equals("3") && (now < exam.getLongValue("start_time") || now > exam.getLongValue("end_time"))) {
                    throw new Call.Fail("不在考试时间内");
                }
                volume(call, spec, spec.no);
                spec.title = exam.getString("name");
                spec.time = exam.getIntValue("time") * 60L;
                break;
            }
            case "point": {
                JSONObject point = point(p, spec.no);
                if (point == null) throw new Call.Fail("知识点不存在");
                JSONArray shared = user.p.getJSONArray("share_point");
                if (point.getIntValue("share") == 1 && (shared == null || !shared.contains(spec.no))) {
                    throw new Call.Fail("请先分享解锁该知识点");
                }
                Set<String> keys = subtree(point, new LinkedHashSet<>());
                List<String> ids = new ArrayList<>();
                JSONObject bank = call.state.seed("question");
                for (String id : bank.keySet()) {
                    for (Object key : array(bank.getJSONObject(id), "points")) if (keys.contains(key) && !ids.contains(id)) ids.add(id);
                }
                ids.sort(Comparator.comparing(String::length).thenComparing(String::compareTo));
                spec.title = point.getString("name");
                spec.questions(null, ids);
                break;
            }
            case "wrong": {
                Set<String> ids = new LinkedHashSet<>();
                List<String> scopes = new ArrayList<>();
                if (spec.mode.equals("qv")) {
                    spec.volume = "qv:" + spec.itemNo + "_" + spec.no;
                    scopes.add(spec.volume);
                } else if (spec.mode.equals("point")) {
                    JSONObject point = point(p, spec.no);
                    if (point == null) throw new Call.Fail("知识点不存在");
                    for (String key : subtree(point, new LinkedHashSet<>())) scopes.add("point:" + key);
                } else {
                    throw new Call.Fail("未知的错题类型");
                }
                for (String scope : scopes) {
                    User.Practice record = user.practice.get(scope);
                    if (record == null) continue;
                    for (String id : record.wrong) {
                        if (record.consolidated.contains(id) == spec.consolidate.equals("1")) ids.add(id);
                    }
                }
                spec.title = "错题练习";
                spec.questions(null, new ArrayList<>(ids));
                break;
            }
            case "favorite":
            case "note":
                if (question(call.state, spec.no) == null) throw new Call.Fail("题目不存在");
                spec.title = spec.type.equals("favorite") ? "收藏练习" : "笔记练习";
                spec.questions(null, java.util.Collections.singletonList(spec.no));
                break;
            default:
                throw new Call.Fail("未知的练习类型");
        }
        return spec;
    }

    static void volume(Call call, Spec spec, String no) {
        JSONObject volume = call.state.seed("volume").getJSONObject(no);
        if (volume == null) throw new Call.Fail("题目尚未上线");
        spec.cover = volume.getJSONObject("cover");
        spec.groups = volume.getJSONArray("groups");
    }

    /** The product is the user's: bought or added (not expired), or part of a membership the user has. */
    static boolean owns(JSONObject p, User user, JSONObject product) {
        JSONObject goods = user.p.getJSONObject("virtual_goods");
        if (Wallet.owns(user, product.getString("type"), product.getString("no"))) return true;
        for (Object o : array(goods, "identity")) {
            JSONObject identity = p.getJSONObject("product").getJSONObject(((JSONObject) o).getString("key"));
            if (identity != null && Wallet.owns(user, "identity", identity.getString("no"))
                    && array(identity, "product_nos").contains(product.getString("no"))) return true;
        }
        return false;
    }

    /** {type, no, item_no, mode, consolidate}: the session's questions, and the user's saved answers. */
    static void getQuestion(Call call) {
        User user = call.needUser();
        Spec spec = spec(call, user, true);
        JSONObject saved = user.sessions.get((spec.mode.equals("3") ? "done:" : "") + spec.key());
        if (spec.mode.equals("3") && saved == null) throw new Call.Fail("暂无考试记录");
        JSONArray groups = new JSONArray();
        for (int i = 0; i < spec.groups.size(); i++) {
            JSONObject group = spec.groups.getJSONObject(i);
            JSONArray questions = new JSONArray();
            for (Object id : array(group, "questions")) {
                JSONObject q = payload(call.state, String.valueOf(id));
                if (q != null) questions.add(q);
            }
            if (!questions.isEmpty()) groups.add(new JSONObject(true).fluentPut("title", group.getString("title")).fluentPut("questions", questions));
        }
        if (groups.isEmpty()) throw new Call.Fail("暂无题目");
        call.d("data", new JSONObject(true).fluentPut("title", spec.title).fluentPut("cover", spec.cover)
                .fluentPut("time", spec.time).fluentPut("submit", saved).fluentPut("groups", groups));
    }

    static JSONObject question(State state, String id) {
        return state.seed("question").getJSONObject(id);
    }

    /** A question as the exercise page reads it: with its id, knowledge points and statistics. */
    static JSONObject payload(State state, String id) {
        JSONObject q = question(state, id);
        if (q == null) return null;
        JSONObject p = state.seed("p");
        JSONArray knowledges = new JSONArray();
        for (Object key : array(q, "points")) {
            JSONObject point = point(p, String.valueOf(key));
            if (point != null) knowledges.add(new JSONObject(true).fluentPut("key", key).fluentPut("value", point.getString("name")));
        }
        JSONObject analyze = q.getJSONObject("analyze");
        if (analyze != null) analyze.put("knowledges", knowledges);
        int[] stats = state.answerStats.get(id);
        String right = String.join(q.getString("type").equals("fillin") ? "，" : "", q.getJSONArray("answer").toJavaList(String.class));
        q.put("statistics", new JSONObject(true).fluentPut("right", right)
                .fluentPut("rate", stats == null ? "" : Math.round(stats[1] * 100f / stats[0]) + "%"));
        q.remove("points");
        q.put("id", id);
        return q;
    }

    static boolean right(JSONObject q, JSONArray answer) {
        List<String> expected = q.getJSONArray("answer").toJavaList(String.class);
        if (!q.getString("type").equals("fillin")) return new LinkedHashSet<>(answer.toJavaList(String.class)).equals(new LinkedHashSet<>(expected));
        if (answer.size() != expected.size()) return false;
        for (int i = 0; i < expected.size(); i++) if (!expected.get(i).equals(answer.getString(i).trim())) return false;
        return true;
    }

    static boolean answered(JSONArray answer) {
        for (Object a : answer) if (a != null && !String.valueOf(a).trim().isEmpty()) return true;
        return false;
    }

    /**
     * The hand-in: the session's submit fields {type, no, item_no, mode, consolidate, id, answer_time,
     * answer: [{qid, answer}], status}. Marks the answers; status 1 ends the session, else it is kept to
     * continue. Practice answers count in the user's records at once, an exam's when handed in.
     */
    static void submit(Call call) {
        User user = call.needUser();
        Spec spec = spec(call, user, false);
        JSONObject request = call.data();
        boolean end = request.getIntValue("status") == 1;
        long answerTime = Math.max(0, request.getLongValue("answer_time"));
        String id = call.str("id").isEmpty() ? call.state.nextId() : call.str("id");
        JSONArray kept = new JSONArray();
        BigDecimal score = BigDecimal.ZERO;
        int rights = 0, done = 0;
        Set<String> touched = new LinkedHashSet<>();
        for (Object o : array(request, "answer")) {
            JSONObject item = (JSONObject) o;
            String qid = item.getString("qid");
            JSONObject q = qid == null ? null : question(call.state, qid);
            JSONArray answer = item.getJSONArray("answer") == null ? new JSONArray() : item.getJSONArray("answer");
            if (q == null) continue;
            kept.add(new JSONObject(true).fluentPut("qid", qid).fluentPut("answer", answer));
            if (!answered(answer)) continue;
            boolean right = right(q, answer);
            done++;
            if (right) {
                rights++;
                score = score.add(q.getBigDecimal("score") == null ? BigDecimal.ZERO : q.getBigDecimal("score"));
            }
            if (spec.exam() && !end) continue;
            if (spec.volume != null) touched.add(record(user, spec.volume, qid, right));
            // a wrong question redone from its knowledge point counts in the question banks it is wrong in, too
            if (spec.volume == null && spec.type.equals("wrong")) {
                for (String scope : new ArrayList<>(user.practice.keySet())) {
                    if (scope.startsWith("qv:") && user.practice.get(scope).wrong.contains(qid)) touched.add(record(user, scope, qid, right));
                }
            }
            for (Object key : array(q, "points")) touched.add(record(user, "point:" + key, qid, right));
            if (end) {
                int[] stats = call.state.answerStats.computeIfAbsent(qid, k -> new int[2]);
                stats[0]++;
                if (right) stats[1]++;
            }
        }
        JSONObject session = new JSONObject(true).fluentPut("id", id).fluentPut("answer_time", String.valueOf(answerTime)).fluentPut("answer", kept);
        String points = score.stripTrailingZeros().toPlainString();
        if (end) {
            user.sessions.remove(spec.key());
            if (spec.exam()) user.sessions.put("done:" + spec.key(), session);
        } else {
            user.sessions.put(spec.key(), session);
        }
        for (String scope : touched) {
            String[] kind = scope.split(":", 2);
            JSONObject counts = counts(user.practice.get(scope));
            progress(user, kind[0]).put(kind[1], counts);
            call.dp("p.user.progress." + kind[0] + "." + kind[1], counts);
        }
        if (spec.exam()) {
            String key = spec.itemNo + "_" + spec.no;
            JSONObject record = end
                    ? new JSONObject(true).fluentPut("status", "1").fluentPut("score", points).fluentPut("answer_time", String.valueOf(answerTime)).fluentPut("answer_number", done)
                    : new JSONObject(true).fluentPut("status", "0").fluentPut("answer_time", String.valueOf(answerTime)).fluentPut("surplus_time", String.valueOf(Math.max(0, spec.time - answerTime)));
            progress(user, "exam").put(key, record);
            call.dp("p.user.progress.exam." + key, record);
        }
        if (spec.type.equals("special") && end) {
            progress(user, "special").put(spec.itemNo, new JSONObject(true).fluentPut("status", 1).fluentPut("score", points)
                    .fluentPut("ranking", "").fluentPut("id", id).fluentPut("answer_number", done).fluentPut("answer_time", answerTime));
            rank(call.state, spec.itemNo);
            call.dp("p.user.progress.special." + spec.itemNo, progress(user, "special").get(spec.itemNo));
        }
        Records.practised(user, spec);
        call.d("id", id).d("score", points).d("right", rights);
    }

    /** Records an answer in a scope; gives the scope. */
    static String record(User user, String scope, String qid, boolean right) {
        User.Practice record = user.practice.computeIfAbsent(scope, k -> new User.Practice());
        record.done.add(qid);
        if (!right) {
            record.wrong.add(qid);
            record.consolidated.remove(qid);
        } else if (record.wrong.contains(qid)) {
            record.consolidated.add(qid);
        }
        return scope;
    }

    static JSONObject counts(User.Practice record) {
        return new JSONObject(true).fluentPut("exercise", record == null ? 0 : record.done.size())
                .fluentPut("wrong", record == null ? 0 : record.wrong.size())
                .fluentPut("consolidate", record == null ? 0 : record.consolidated.size());
    }

    /** The user's p.user.progress.&lt;kind&gt; object. */
    static JSONObject progress(User user, String kind) {
        JSONObject progress = user.p.getJSONObject("progress");
        JSONObject part = progress.getJSONObject(kind);
        if (part == null) progress.put(kind, part = new JSONObject(true));
        return part;
    }

    /** The user's p.user.progress.&lt;kind&gt;.&lt;key&gt;, or null. */
    static JSONObject progressOf(User user, String kind, String key) {
        JSONObject part = user.p.getJSONObject("progress").getJSONObject(kind);
        return part == null ? null : part.getJSONObject(key);
    }

    /** Ranks the hand-ins of a special exam: higher score first, then less time. */
    static void rank(State state, String examId) {
        List<JSONObject> records = new ArrayList<>();
        for (User u : state.users.values()) {
            JSONObject r = progressOf(u, "special", examId);
            if (r != null) records.add(r);
        }
        records.sort(Comparator.comparing((JSONObject r) -> r.getBigDecimal("score")).reversed().thenComparing(r -> r.getLongValue("answer_time")));
        for (int i = 0; i < records.size(); i++) records.get(i).put("ranking", String.valueOf(i + 1));
    }

    /** {type: qv, no, item_no} or {type: point, no}: the volume's or point's (and its children's) records start again. */
    static void resetSchedule(Call call) {
        User user = call.needUser();
        String type = call.need("type", "缺少练习类型");
        String no = call.need("no", "缺少练习编号");
        List<String> keys = new ArrayList<>();
        if (type.equals("qv")) {
            JSONObject product = call.state.seed("p").getJSONObject("product").getJSONObject(call.str("item_no"));
            if (product == null) throw new Call.Fail("题库不存在");
            keys.add(call.str("item_no") + "_" + no);
        } else if (type.equals("point")) {
            JSONObject point = point(call.state.seed("p"), no);
            if (point == null) throw new Call.Fail("知识点不存在");
            keys.addAll(subtree(point, new LinkedHashSet<>()));
        } else {
            throw new Call.Fail("未知的练习类型");
        }
        user.sessions.remove(type + ":" + call.str("item_no") + "_" + no);
        for (String key : keys) {
            user.practice.remove(type + ":" + key);
            progress(user, type).put(key, counts(null));
            call.dp("p.user.progress." + type + "." + key, counts(null));
        }
    }

    static JSONObject favorite(User user, String qid) {
        for (Object o : user.favoriteQuestions) if (qid.equals(((JSONObject) o).getString("qid"))) return (JSONObject) o;
        return null;
    }

    /** {qid, action: add|del} */
    static void actionFavorite(Call call) {
        User user = call.needUser();
        String qid = call.need("qid", "缺少题目");
        if (question(call.state, qid) == null) throw new Call.Fail("题目不存在");
        JSONObject found = favorite(user, qid);
        if (call.str("action").equals("add")) {
            if (found == null) user.favoriteQuestions.add(new JSONObject(true).fluentPut("id", call.state.nextId()).fluentPut("qid", qid).fluentPut("addtime", now()));
        } else if (call.str("action").equals("del")) {
            user.favoriteQuestions.remove(found);
        } else {
            throw new Call.Fail("未知的操作");
        }
    }

    /** {ids}: {qid: [notes]} for the exercise page; {qid, page}: one page of a question's notes. The user's own first, then the most liked, newest first. */
    static void notes(Call call) {
        User user = call.user();
        JSONArray ids = call.data().getJSONArray("ids");
        if (ids != null) {
            JSONObject byQuestion = new JSONObject(true);
            for (Object id : ids) byQuestion.put(String.valueOf(id), notesOf(call.state, user, String.valueOf(id)));
            call.d("data", byQuestion);
            return;
        }
        List<JSONObject> all = notesOf(call.state, user, call.need("qid", "缺少题目"));
        int page = Math.max(1, call.data().getIntValue("page"));
        call.d("data", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE)))));
    }

    static List<JSONObject> notesOf(State state, User user, String qid) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = state.notes.size() - 1; i >= 0; i--) {
            JSONObject note = state.notes.get(i);
            if (!qid.equals(note.getString("qid"))) continue;
            User author = state.users.get(note.getString("user"));
            JSONArray praise = note.getJSONArray("praise");
            list.add(new JSONObject(true).fluentPut("id", note.getString("id")).fluentPut("addtime", note.getString("addtime"))
                    .fluentPut("content", note.getString("content")).fluentPut("self", user != null && user.id.equals(note.getString("user")))
                    .fluentPut("nickname", author == null ? "" : author.profile().getString("nickname"))
                    .fluentPut("portrait", author == null ? "" : author.profile().getString("icon"))
                    .fluentPut("praise", user != null && praise.contains(user.id)).fluentPut("praise_number", praise.size()));
        }
        list.sort(Comparator.comparing((JSONObject n) -> !n.getBooleanValue("self")).thenComparing(n -> -n.getIntValue("praise_number")));
        return list;
    }

    static JSONObject note(State state, String id) {
        for (JSONObject note : state.notes) if (note.getString("id").equals(id)) return note;
        return null;
    }

    /** {id: "" (a new note) or the user's note, qid, content}: gives {id, addtime}. */
    static void addNote(Call call) {
        User user = call.needUser();
        String qid = call.need("qid", "缺少题目");
        String content = call.need("content", "请输入内容");
        if (question(call.state, qid) == null) throw new Call.Fail("题目不存在");
        JSONObject note;
        if (call.str("id").isEmpty()) {
            note = new JSONObject(true).fluentPut("id", call.state.nextId()).fluentPut("qid", qid).fluentPut("user", user.id).fluentPut("praise", new JSONArray());
            call.state.notes.add(note);
        } else {
            note = note(call.state, call.str("id"));
            if (note == null || !user.id.equals(note.getString("user"))) throw new Call.Fail("笔记不存在");
        }
        note.put("content", content);
        note.put("addtime", now());
        call.d("data", new JSONObject(true).fluentPut("id", note.getString("id")).fluentPut("addtime", note.getString("addtime")));
    }

    /** {id, qid, action: add|del}: the user likes a note, or no longer. */
    static void praise(Call call) {
        User user = call.needUser();
        JSONObject note = note(call.state, call.need("id", "缺少笔记"));
        if (note == null) throw new Call.Fail("笔记不存在");
        JSONArray praise = note.getJSONArray("praise");
        praise.remove(user.id);
        if (call.str("action").equals("add")) praise.add(user.id);
    }

    /** {qid, type: comma-joined keys of u.do_exercises.correct.options, content} */
    static void addCorrection(Call call) {
        User user = call.needUser();
        String qid = call.need("qid", "缺少题目");
        String type = call.need("type", "请选择纠错类型");
        if (question(call.state, qid) == null) throw new Call.Fail("题目不存在");
        List<String> keys = new ArrayList<>();
        for (Object o : call.state.seed("u").getJSONObject("do_exercises").getJSONObject("correct").getJSONArray("options")) {
            keys.add(((JSONObject) o).getString("key"));
        }
        for (String key : type.split(",")) if (!keys.contains(key)) throw new Call.Fail("纠错类型不正确");
        call.state.corrections.add(new JSONObject(true).fluentPut("id", call.state.nextId()).fluentPut("qid", qid).fluentPut("user", user.id)
                .fluentPut("type", type).fluentPut("content", call.str("content")).fluentPut("addtime", now()));
    }

    static JSONObject point(JSONObject p, String key) {
        JSONObject points = p.getJSONObject("point");
        for (String subject : points.keySet()) {
            for (Object o : points.getJSONArray(subject)) {
                JSONObject found = Home.findPoint((JSONObject) o, key);
                if (found != null) return found;
            }
        }
        return null;
    }

    static Set<String> subtree(JSONObject point, Set<String> into) {
        into.add(point.getString("key"));
        for (Object child : array(point, "child")) subtree((JSONObject) child, into);
        return into;
    }

    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }
}
