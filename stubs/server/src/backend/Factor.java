// Part of the backend replacement (see Server): the promoter centre (factor/*). A promoter has p.user.factor
// {name, text, avatar, level}; level 1 adds level-2 promoters to its team. A team member's paid order earns
// their promoter the promoter's rate (paid(), for the order module).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class Factor {
    static final int PAGE_SIZE = 10;

    static void register(Server server) {
        server.api("factor/info", call -> {
            User user = promoter(call);
            String month = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
            double monthly = 0, total = 0;
            for (int i = 0; i < user.income.size(); i++) {
                JSONObject record = user.income.getJSONObject(i);
                total += record.getDoubleValue("money");
                if (record.getString("time").startsWith(month)) monthly += record.getDoubleValue("money");
            }
            call.d("data", new JSONObject().fluentPut("number", String.valueOf(team(call.state, user).size()))
                    .fluentPut("month", money(monthly)).fluentPut("total", money(total)));
        });
        server.api("factor/lists", call -> {
            User user = promoter(call);
            JSONArray rows = new JSONArray();
            if (call.data().containsKey("fid")) {
                User lead = call.state.users.get(call.str("fid"));
                if (lead == null || !user.id.equals(lead.upline)) throw new Call.Fail("该推广员不在您的团队中");
                for (User member : team(call.state, lead)) rows.add(row(call.state, member));
            } else if (call.str("type").equals("my")) {
                for (User member : team(call.state, user)) rows.add(row(call.state, member));
            } else if (call.str("type").equals("record")) {
                rows = user.income;
            } else {
                throw new Call.Fail("列表类型错误");
            }
            int page = Math.max(1, call.data().getIntValue("page"));
            int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
            call.d("data", new JSONArray(rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE))));
        });
        server.api("factor/add", call -> {
            User user = promoter(call);
            if (user.p.getJSONObject("factor").getIntValue("level") != 1) throw new Call.Fail("您不能添加推广员");
            String name = call.need("name", "请填写姓名");
            String mobile = call.need("mobile", "请填写手机号码");
            String scale = call.need("scale", "请填写提成比");
            if (!scale.matches("\\d{1,3}(\\.\\d{1,2})?") || Double.parseDouble(scale) > 100) throw new Call.Fail("提成比应为0到100之间的数字");
            User member = call.state.userByMobile(mobile);
            if (member == null) throw new Call.Fail("该手机号尚未注册");
            if (member == user || member.p.get("factor") != null) throw new Call.Fail("该用户已是推广员");
            member.p.put("factor", new JSONObject().fluentPut("name", name).fluentPut("text", "推广员")
                    .fluentPut("avatar", "").fluentPut("level", 2));
            member.upline = user.id;
            member.scale = scale;
            Message.send(call.state, member, "你已成为推广员", user.p.getJSONObject("factor").getString("name")
                    + "邀请你加入推广团队，提成比" + scale + "%", "openUnit://factor");
        });
        server.api("factor/del", call -> {
            User user = promoter(call);
            User member = call.state.users.get(call.str("id"));
            if (member == null || !user.id.equals(member.upline) || member.p.get("factor") == null) throw new Call.Fail("该推广员不在您的团队中");
            member.p.remove("factor");
        });
    }

    /** A team member's paid order: their spending grows and their promoter earns the promoter's rate. */
    public static void paid(State state, User buyer, String orderNo, double amount, String description) {
        buyer.spent += amount;
        User promoter = buyer.upline == null ? null : state.users.get(buyer.upline);
        if (promoter == null || promoter.p.get("factor") == null || promoter.scale == null) return;
        promoter.income.add(0, new JSONObject().fluentPut("money", money(amount * Double.parseDouble(promoter.scale) / 100))
                .fluentPut("description", description).fluentPut("nickname", buyer.profile().getString("nickname"))
                .fluentPut("no", orderNo).fluentPut("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
    }

    private static User promoter(Call call) {
        User user = call.needUser();
        if (!(user.p.get("factor") instanceof JSONObject)) throw new Call.Fail("您还不是推广员");
        return user;
    }

    private static List<User> team(State state, User lead) {
        List<User> team = new ArrayList<>();
        for (User u : state.users.values()) if (lead.id.equals(u.upline)) team.add(u);
        return team;
    }

    private static JSONObject row(State state, User member) {
        JSONObject factor = member.p.getJSONObject("factor");
        JSONObject profile = member.profile();
        return new JSONObject().fluentPut("role", factor == null ? "0" : "1").fluentPut("fid", member.id)
                .fluentPut("id", member.id).fluentPut("mobile", member.mobile)
                .fluentPut("nickname", factor == null ? profile.getString("nickname") : factor.getString("name"))
                .fluentPut("portrait", profile.getString("icon")).fluentPut("scale", member.scale == null ? "" : member.scale + "%")
                .fluentPut("number", String.valueOf(team(state, member).size())).fluentPut("amount", money(member.spent));
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }
}
