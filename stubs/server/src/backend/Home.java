// Part of the backend replacement (see Server): the main page's tabs: news lists and articles, the live
// courses of the course list, unlocking a knowledge point by sharing, and the location the app submits.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Home {
    static final int PAGE_SIZE = 10;

    static void register(Server server) {
        server.api("news/listInfo", Home::newsList);
        server.page("news/detail", Home::newsDetail);
        server.api("course_list/livingCourse", Home::livingCourses);
        server.api("share/point_unlock", Home::unlockPoint);
        server.submit("submit_location", Home::location);
    }

    /** One page of a category's news ({gid, page} from 1), newest first, for the user's subject group. */
    static void newsList(Call call) {
        String gid = call.need("gid", "缺少资讯分类");
        int page = Math.max(1, call.data().getIntValue("page"));
        User user = call.user();
        String group = user == null ? "" : user.profile().getString("subjectgroup");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject item : news(call.state)) {
            if (gid.equals(item.getString("tag")) && inGroup(item, group)) list.add(item);
        }
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            JSONObject item = (JSONObject) list.get(i).clone();
            item.remove("content");
            data.add(item);
        }
        call.d("data", data);
    }

    /** The article page (GET news/detail?id=), in the app's HTML frame c.other.html. */
    static String newsDetail(State state, String query) {
        String id = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) id = URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8);
        }
        for (JSONObject item : news(state)) {
            if (!id.equals(item.getString("id"))) continue;
            String body = "<h3>" + item.getString("title") + "</h3><p>" + item.getString("time") + " · 阅读 "
                    + item.getIntValue("view_number") + "</p>" + item.getString("content");
            return html(state, item.getString("title"), body);
        }
        return html(state, "资讯", "<p>资讯不存在或已下线</p>");
    }

    static String html(State state, String title, String body) {
        return state.seed("c").getJSONObject("other").getString("html")
                .replace("{head}", "<title>" + title + "</title>").replace("{body_content}", body);
    }

    /** The news items (seed "news", by id), newest first. */
    static List<JSONObject> news(State state) {
        JSONObject byId = state.seed("news");
        List<JSONObject> news = new ArrayList<>();
        for (String id : byId.keySet()) news.add(byId.getJSONObject(id));
        news.sort(Comparator.comparing((JSONObject o) -> o.getString("time")).thenComparing(o -> o.getIntValue("id")).reversed());
        return news;
    }

    /** Live lessons of the courses the user may see, not yet over ({id, no, img, name, live_status, tag, start_time}). */
    static void livingCourses(Call call) {
        User user = call.user();
        JSONArray data = new JSONArray();
        JSONObject products = call.state.seed("p").getJSONObject("product");
        for (String no : products.keySet()) {
            JSONObject product = products.getJSONObject(no);
            if (!"course".equals(product.getString("type")) || !visible(product, user)) continue;
            for (JSONObject source : lessons(product.getJSONArray("source"), new ArrayList<>())) {
                int status = source.getIntValue("live_status");
                if (!"live".equals(source.getString("type")) || status == 3) continue;
                data.add(new JSONObject(true).fluentPut("id", source.getString("no")).fluentPut("no", no)
                        .fluentPut("img", product.getString("img")).fluentPut("name", source.getString("name"))
                        .fluentPut("live_status", status).fluentPut("tag", product.getString("tag"))
                        .fluentPut("start_time", source.getString("time")));
            }
        }
        data.sort(Comparator.comparing(o -> ((JSONObject) o).getString("start_time")));
        call.d("data", data);
    }

    static List<JSONObject> lessons(JSONArray sources, List<JSONObject> into) {
        for (int i = 0; sources != null && i < sources.size(); i++) {
            JSONObject source = sources.getJSONObject(i);
            into.add(source);
            lessons(source.getJSONArray("child"), into);
        }
        return into;
    }

    /** Shown to this user: normal (or test, to testers) and meant for the user's subject group. */
    static boolean visible(JSONObject product, User user) {
        int status = product.getIntValue("status");
        boolean tester = user != null && "1".equals(user.profile().getString("tester"));
        return (status == 1 || status == 2 && tester)
                && inGroup(product, user == null ? "" : user.profile().getString("subjectgroup"));
    }

    static boolean inGroup(JSONObject item, String group) {
        JSONArray groups = item.getJSONArray("sg_key");
        return groups == null || groups.isEmpty() || group == null || group.isEmpty() || groups.contains(group);
    }

    /** After the user shared: the knowledge point {no} that asks for a share is open to this user. */
    static void unlockPoint(Call call) {
        User user = call.needUser();
        String no = call.need("no", "缺少知识点");
        JSONObject point = null;
        JSONObject points = call.state.seed("p").getJSONObject("point");
        for (String subject : points.keySet()) {
            for (Object o : points.getJSONArray(subject)) {
                JSONObject found = findPoint((JSONObject) o, no);
                if (found != null) point = found;
            }
        }
        if (point == null) throw new Call.Fail("知识点不存在");
        if (point.getIntValue("share") != 1) throw new Call.Fail("该知识点无需分享解锁");
        JSONArray shared = user.p.getJSONArray("share_point");
        if (shared == null) user.p.put("share_point", shared = new JSONArray());
        if (!shared.contains(no)) shared.add(no);
        call.dp("p.user.share_point", shared);
    }

    static JSONObject findPoint(JSONObject point, String key) {
        if (key.equals(point.getString("key"))) return point;
        JSONArray child = point.getJSONArray("child");
        for (int i = 0; child != null && i < child.size(); i++) {
            JSONObject found = findPoint(child.getJSONObject(i), key);
            if (found != null) return found;
        }
        return null;
    }

    /** The device's location queued by the main page: {longitude, latitude, location: JSON text of the address}. */
    static void location(Call call, JSONObject entry) {
        User user = call.user();
        if (user == null || entry.getDouble("longitude") == null || entry.getDouble("latitude") == null) return;
        JSONObject place = entry.getString("location") == null ? new JSONObject() : JSON.parseObject(entry.getString("location"));
        user.location = place.fluentPut("longitude", entry.getDouble("longitude"))
                .fluentPut("latitude", entry.getDouble("latitude")).fluentPut("time", State.now());
    }
}
