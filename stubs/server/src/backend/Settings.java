// Part of the backend replacement (see Server): settings and profile (settings/*, user_center/deleteUser).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

public class Settings {
    static void register(Server server) {
        server.api("settings/upadteUserInfo", Settings::updateUserInfo);
        server.api("settings/sendCode", call -> {
            User user = call.needUser();
            String mobile = mobile(call, user);
            String code = String.format("%06d", new SecureRandom().nextInt(1000000));
            call.state.codes.put("mobile:" + mobile, new Portal.Code(code, State.now() + Portal.CODE_LIFE));
            // The code is only printed to this server's console and no SMS goes to the phone, so a
            // tester reads it there to send back with settings/upadteUserInfo {mobile, code}.
            System.out.println("[server] SMS to " + mobile + " (mobile): " + code);
        });
        server.api("settings/feedback", call -> {
            User user = call.needUser();
            String content = call.need("content", "请输入反馈内容");
            if (content.length() > 500) throw new Call.Fail("反馈内容不能超过500字");
            call.state.feedback.add(new JSONObject().fluentPut("user", user.id).fluentPut("type", call.str("type"))
                    .fluentPut("content", content).fluentPut("time", State.now()));
        });
        server.api("settings/loginOut", Settings::signOut);
        server.api("user_center/deleteUser", call -> {
            call.state.remove(call.needUser());
            signOut(call);
        });
    }

    /** Exactly one change: {nickname}, {old_password, password}, {mobile, code} or {icon}. */
    private static void updateUserInfo(Call call) {
        User user = call.needUser();
        JSONObject data = call.data();
        JSONObject profile = user.profile();
        if (data.containsKey("nickname")) {
            profile.put("nickname", call.need("nickname", "请填写您的昵称"));
        } else if (data.containsKey("password")) {
            if (!user.checkPassword(call.str("old_password"))) throw new Call.Fail("原密码错误");
            String password = call.str("password");
            if (password.length() < 6) throw new Call.Fail("新密码不能少于6位");
            user.setPassword(password);
        } else if (data.containsKey("mobile")) {
            String mobile = mobile(call, user);
            Portal.useCode(call, "mobile", mobile);
            user.mobile = mobile;
            profile.put("mobile", mobile);
        } else if (data.containsKey("icon")) {
            profile.put("icon", call.need("icon", "请选择头像"));
        } else {
            throw new Call.Fail("没有要修改的内容");
        }
        call.dp("p.user.profile", profile);
    }

    /** A new mobile for this user: well formed and no one's yet. */
    private static String mobile(Call call, User user) {
        String mobile = call.str("mobile");
        if (!mobile.matches("1\\d{10}")) throw new Call.Fail("请输入正确的手机号码");
        if (mobile.equals(user.mobile)) throw new Call.Fail("新手机号与原手机号相同");
        if (call.state.userByMobile(mobile) != null) throw new Call.Fail("该手机号已被注册");
        return mobile;
    }

    private static void signOut(Call call) {
        call.state.endSession(call.request.getString("token"));
        call.token("").dp("p.user", new JSONObject());
    }
}
