// Part of the backend replacement (see Server): question sets (adding a free one, or one that comes with
// the user's membership, or unlocked by sharing) and the ranking page of a special exam.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class QuestionSet {
    static void register(Server server) {
        server.api("question_set/addVirtual", Course::addVirtual);
        server.api("question_set/addVirtualIdentity", QuestionSet::addVirtualIdentity);
        server.api("share/unlock", QuestionSet::shareUnlock);
        server.page("special_exam/ranking", QuestionSet::ranking);
    }

    /** {no, item_no, associated_no}: a set that comes with a membership the user has becomes the user's, until the membership ends. */
    static void addVirtualIdentity(Call call) {
        User user = call.needUser();
        JSONObject product = Course.product(call, user);
        String no = product.getString("no"), associated = product.getString("associated_no");
        if (!"identity".equals(product.getString("usability")) || !call.str("associated_no").equals(associated)) {
            throw new Call.Fail("该商品不属于会员权益");
        }
        JSONObject identity = call.state.seed("p").getJSONObject("product").getJSONObject(associated);
        JSONObject goods = user.p.getJSONObject("virtual_goods");
        if (identity == null || !Exercise.array(identity, "product_nos").contains(no) || !Wallet.owns(user, "identity", associated)) {
            throw new Call.Fail("请先开通会员");
        }
        String expiry = "";
        for (Object o : goods.getJSONArray("identity")) {
            if (associated.equals(((JSONObject) o).getString("key"))) expiry = ((JSONObject) o).getString("expiry");
        }
        String type = product.getString("type");
        JSONArray owned = goods.getJSONArray(type);
        if (owned == null) goods.put(type, owned = new JSONArray());
        owned.removeIf(o -> no.equals(((JSONObject) o).getString("key")));
        owned.add(new JSONObject(true).fluentPut("key", no).fluentPut("expiry", expiry));
        call.dp("p.user.virtual_goods." + type, owned);
    }

    /** {no}: after the user shared it, a product unlocked by sharing is the user's, without expiry. */
    static void shareUnlock(Call call) {
        User user = call.needUser();
        JSONObject product = Course.product(call, user);
        if (!"share".equals(product.getString("usability"))) throw new Call.Fail("该商品无需分享解锁");
        Wallet.grant(user, product, null);
        String type = product.getString("type");
        call.dp("p.user.virtual_goods." + type, user.p.getJSONObject("virtual_goods").getJSONArray(type));
    }

    /** GET special_exam/ranking?id=&lt;exam&gt;&amp;code=&lt;uniquecode&gt;: the hand-ins ranked, the user's marked. */
    static String ranking(State state, String query) {
        String id = "", code = "";
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
            if (pair.startsWith("id=")) id = value;
            if (pair.startsWith("code=")) code = value;
        }
        JSONObject exam = state.seed("p").getJSONObject("special_exam").getJSONObject(id);
        if (exam == null) return Home.html(state, "排行榜", "<p>考试不存在</p>");
        String examId = id;
        List<User> ranked = new ArrayList<>();
        for (User u : state.users.values()) if (Exercise.progressOf(u, "special", examId) != null) ranked.add(u);
        ranked.sort(Comparator.comparingInt(u -> Exercise.progressOf(u, "special", examId).getIntValue("ranking")));
        StringBuilder body = new StringBuilder("<h3>" + exam.getString("name") + " 排行榜</h3><table><tr><th>排名</th><th>考生</th><th>成绩</th></tr>");
        for (User u : ranked) {
            JSONObject r = Exercise.progressOf(u, "special", examId);
            boolean me = code.equals(u.profile().getString("uniquecode"));
            body.append("<tr").append(me ? " style=\"color:#e4393c\"" : "").append("><td>").append(r.getString("ranking")).append("</td><td>")
                    .append(u.profile().getString("nickname")).append(me ? "（我）" : "").append("</td><td>").append(r.getString("score")).append("分</td></tr>");
        }
        body.append(ranked.isEmpty() ? "</table><p>暂无成绩</p>" : "</table>");
        return Home.html(state, "排行榜", body.toString());
    }
}
