// Part of the backend replacement (see Server): account entry (SMS codes, log in, register, reset password,
// visitor, binding a mobile number) and choosing the exam category.
package backend;

import com.alibaba.fastjson.JSONArray;

import java.security.SecureRandom;

public class Portal {
    /** How long an SMS code stays good, in seconds. */
    static final long CODE_LIFE = 300;
    private static final SecureRandom RANDOM = new SecureRandom();

    /** An SMS code sent to a mobile for one purpose: good once, until it expires (seconds). */
    public static class Code {
        public final String code;
        public long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    static void register(Server server) {
        server.api("user_reg/sendCode", call -> {
            String mobile = mobile(call);
            String type = call.need("type", "缺少验证码类型");
            boolean known = call.state.userByMobile(mobile) != null;
            if (type.equals("findpassword") && !known) throw new Call.Fail("该手机号未注册");
            if (type.equals("register") && known) throw new Call.Fail("该手机号已注册");
            if (type.equals("binding") && known) throw new Call.Fail("该手机号已绑定其他账号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            call.state.codes.put(type + ":" + mobile, new Code(code, State.now() + CODE_LIFE));
            System.out.println("[server] SMS to " + mobile + " (" + type + "): " + code);
        });
        server.api("portal/smgcodeLogin", call -> {
            String mobile = mobile(call);
            useCode(call, "login", mobile);
            User user = call.state.userByMobile(mobile);
            signIn(call, user != null ? user : call.state.register(mobile));
            if (user == null) Wallet.registerGift(call, call.user());
        });
        server.api("portal/login", call -> {
            String mobile = mobile(call);
            String password = call.need("password", "请输入密码");
            User user = call.state.userByMobile(mobile);
            if (user == null) throw new Call.Fail("该手机号未注册");
            if (!user.checkPassword(password)) throw new Call.Fail("密码错误");
            signIn(call, user);
        });
        server.api("user_reg/register", call -> {
            String mobile = mobile(call);
            String password = password(call);
            if (call.state.userByMobile(mobile) != null) throw new Call.Fail("该手机号已注册");
            useCode(call, "register", mobile);
            User user = call.state.register(mobile);
            user.setPassword(password);
            signIn(call, user);
            Wallet.registerGift(call, user);
        });
        server.api("user_reg/findpassword", call -> {
            String mobile = mobile(call);
            String password = password(call);
            User user = call.state.userByMobile(mobile);
            if (user == null) throw new Call.Fail("该手机号未注册");
            useCode(call, "findpassword", mobile);
            user.setPassword(password);
        });
        server.api("portal/tour", call -> {
            call.state.endSession(call.request.getString("token"));
            call.token("").fullDp().d("cmd", "openUnit://home");
        });
        server.api("portal/binding", call -> {
            User user = call.needUser();
            if (!user.mobile.isEmpty()) throw new Call.Fail("该账号已绑定手机号");
            String mobile = mobile(call);
            if (call.state.userByMobile(mobile) != null) throw new Call.Fail("该手机号已绑定其他账号");
            useCode(call, "binding", mobile);
            user.mobile = mobile;
            user.profile().put("mobile", mobile);
            call.dp("p.user.profile", user.profile()).d("cmd", Startup.nextCommand(call));
        });
        server.api("subjectgroup/submit", call -> {
            User user = call.needUser();
            String key = call.need("sg_key", "请选择专业");
            if (!groupExists(call.state.seed("p").getJSONArray("subjectgroup"), key)) throw new Call.Fail("专业不存在");
            if (!key.equals(user.profile().getString("subjectgroup"))) user.profile().put("subject", "");
            user.profile().put("subjectgroup", key);
            call.dp("p.user.profile", user.profile());
        });
    }

    /** The session, the whole data pool for the user and the next screen. */
    private static void signIn(Call call, User user) {
        call.signIn(user).fullDp().d("cmd", Startup.nextCommand(call));
    }

    private static String mobile(Call call) {
        String mobile = call.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new Call.Fail("手机号格式不正确");
        return mobile;
    }

    private static String password(Call call) {
        String password = call.need("password", "请输入密码");
        if (password.length() < 6) throw new Call.Fail("密码不能少于6位");
        return password;
    }

    /** Uses up the code sent to this mobile for this purpose; fails when it is wrong, absent or expired. */
    static void useCode(Call call, String type, String mobile) {
        String given = call.need("code", "请输入验证码");
        Code code = call.state.codes.get(type + ":" + mobile);
        if (code == null || !code.code.equals(given)) throw new Call.Fail("验证码错误");
        call.state.codes.remove(type + ":" + mobile);
        if (code.expires < State.now()) throw new Call.Fail("验证码已过期，请重新获取");
    }

    private static boolean groupExists(JSONArray groups, String key) {
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONArray child = groups.getJSONObject(i).getJSONArray("child");
            for (int j = 0; child != null && j < child.size(); j++) {
                if (key.equals(child.getJSONObject(j).getString("key"))) return true;
            }
        }
        return false;
    }
}
