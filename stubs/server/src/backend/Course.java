// Part of the backend replacement (see Server): courses. Adding a free course to the user's own (by sharing or
// through a membership: QuestionSet); their contents and lessons, the videos to cache and how far the user got.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class Course {
    static void register(Server server) {
        server.api("course/addVirtual", Course::addVirtual);
        server.api("course/addVirtualIdentity", QuestionSet::addVirtualIdentity);
        server.api("course/sourceList", Course::sourceList);
        server.api("study/baseInfo", Course::baseInfo);
        server.api("download/listData", Course::videos);
        server.submit("submit_look_time", Course::lookTime);
    }

    /** The product {no} of the catalogue that this user may see. */
    static JSONObject product(Call call, User user) {
        JSONObject product = call.state.seed("p").getJSONObject("product").getJSONObject(call.need("no", "缺少商品编号"));
        if (product == null || !Home.visible(product, user)) throw new Call.Fail("商品不存在");
        return product;
    }

    /** {no, item_no}: a free product the user may see becomes the user's, without expiry. */
    static void addVirtual(Call call) {
        User user = call.needUser();
        JSONObject product = product(call, user);
        if (!"free".equals(product.getString("usability"))) throw new Call.Fail("该商品需购买后学习");
        Wallet.grant(user, product, null);
        String type = product.getString("type");
        call.dp("p.user.virtual_goods." + type, user.p.getJSONObject("virtual_goods").getJSONArray(type));
    }

    /** The user holds the product, or a membership it comes with, unexpired. */
    static boolean owns(User user, JSONObject product) {
        return user != null && (Wallet.owns(user, product.getString("type"), product.getString("no"))
                || "identity".equals(product.getString("usability")) && Wallet.owns(user, "identity", product.getString("associated_no")));
    }

    /**
     * {no}: a course's contents. Lessons the user may not open (not owned, not free) come without their url;
     * videos and audio say how far the user got.
     */
    static void sourceList(Call call) {
        User user = call.user();
        JSONObject product = product(call, user);
        boolean own = owns(user, product);
        JSONArray data = product.getJSONArray("source");
        for (JSONObject lesson : Home.lessons(data, new ArrayList<>())) {
            if (!own && lesson.getIntValue("is_free") != 1) lesson.put("url", "");
            lesson.put("progress", progress(user, lesson));
        }
        call.d("data", data == null ? new JSONArray() : data);
    }

    /** How far the user got in a video or audio lesson, from its watch time; else the lesson's own progress. */
    static String progress(User user, JSONObject lesson) {
        Integer seconds = user == null ? null : user.look.getInteger(lesson.getString("no"));
        return seconds == null ? lesson.getString("progress") : progress(seconds, lesson.getString("time"));
    }

    /** Seconds reached of a lesson lasting "mm:ss" (or "hh:mm:ss"), as a percentage. */
    static String progress(int seconds, String time) {
        int length = 0;
        for (String part : time.split(":")) length = length * 60 + Integer.parseInt(part);
        return (length == 0 ? 100 : Math.min(100, seconds * 100 / length)) + "%";
    }

    /**
     * {id, type}: a lesson to play, if the user may open it: where the user got to (base.process), the course's
     * intro pages and, for a live class, its chat room first (the user's IM account is u&lt;id&gt;).
     */
    static void baseInfo(Call call) {
        User user = call.user();
        String id = call.need("id", "缺少课程编号");
        JSONObject products = call.state.seed("p").getJSONObject("product");
        for (String no : products.keySet()) {
            JSONObject product = products.getJSONObject(no);
            if (!Home.visible(product, user)) continue;
            for (JSONObject lesson : Home.lessons(product.getJSONArray("source"), new ArrayList<>())) {
                if (!id.equals(lesson.getString("no")) || !call.str("type").equals(lesson.getString("type"))) continue;
                if (lesson.getIntValue("is_free") != 1 && !owns(user, product)) throw new Call.Fail("请先购买课程");
                JSONObject base = new JSONObject(true).fluentPut("id", id).fluentPut("name", lesson.getString("name"))
                        .fluentPut("url", lesson.getString("url")).fluentPut("sd_url", lesson.getString("url"))
                        .fluentPut("img", product.getString("img")).fluentPut("download", lesson.getIntValue("download"))
                        .fluentPut("process", user == null ? 0 : user.look.getIntValue(id));
                JSONArray label = new JSONArray();
                if ("live".equals(lesson.getString("type"))) {
                    JSONObject account = new JSONObject(true).fluentPut("account", user == null ? "" : "u" + user.id).fluentPut("sig", "");
                    label.add(new JSONObject(true).fluentPut("type", "chatroom").fluentPut("name", "聊天室")
                            .fluentPut("data", new JSONObject(true).fluentPut("chatroom", "live_" + id).fluentPut("user", account)
                                    .fluentPut("admin", new JSONObject(true).fluentPut("account", "admin").fluentPut("sig", ""))));
                }
                label.addAll(product.getJSONArray("intro"));
                call.d("data", new JSONObject(true).fluentPut("base", base).fluentPut("label", label));
                return;
            }
        }
        throw new Call.Fail("课程不存在");
    }

    /** A queued {action: submit_look_time, datas: {&lt;lesson no&gt;: {type, times, item_no}}}: where the user got to. */
    static void lookTime(Call call, JSONObject entry) {
        User user = call.user();
        JSONObject datas = entry.getJSONObject("datas");
        if (user == null || datas == null) return;
        for (String no : datas.keySet()) user.look.put(no, datas.getJSONObject(no).getIntValue("times"));
    }

    /** {no}: the videos of a course that the user may open and download, in their chapters (group 1) or flat. */
    static void videos(Call call) {
        User user = call.needUser();
        JSONObject product = product(call, user);
        boolean own = owns(user, product);
        JSONArray data = new JSONArray();
        for (Object o : product.getJSONArray("source")) {
            JSONObject source = (JSONObject) o;
            if (source.getIntValue("group") == 1) {
                JSONArray child = new JSONArray();
                for (Object c : source.getJSONArray("child")) if (cacheable((JSONObject) c, own)) child.add(video((JSONObject) c));
                if (!child.isEmpty()) {
                    data.add(new JSONObject(true).fluentPut("no", source.getString("no")).fluentPut("name", source.getString("name"))
                            .fluentPut("type", "").fluentPut("group", 1).fluentPut("child", child));
                }
            } else if (cacheable(source, own)) {
                data.add(video(source));
            }
        }
        call.d("data", data);
    }

    static boolean cacheable(JSONObject lesson, boolean own) {
        return "vod".equals(lesson.getString("type")) && lesson.getIntValue("download") == 1 && (own || lesson.getIntValue("is_free") == 1);
    }

    static JSONObject video(JSONObject lesson) {
        JSONObject video = new JSONObject(true).fluentPut("group", 0);
        for (String key : new String[]{"no", "type", "name", "size", "time", "url"}) video.put(key, lesson.getString(key));
        return video;
    }
}
