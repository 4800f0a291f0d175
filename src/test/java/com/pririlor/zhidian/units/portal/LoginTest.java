/*
 * Robolectric tests of the login page, plus the helpers the other portal tests share. atLogin
 * walks a fresh app through the guide to the login page. code reads the verification code that the
 * test server stored under "purpose:mobile". user seeds a server account with a password and
 * category, and usePassword switches the page to password mode. The tests cover code login of a
 * new number, password login filling the data pool, each refusal shown as a toast, the agreement
 * pages, visitor browsing and the two login buttons that sign nobody in.
 */
package com.pririlor.zhidian.units.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.units.portal.page.LoginActivity;
import com.pririlor.zhidian.units.subjectgroup.page.SubjectGroupActivity;
import com.pririlor.zhidian.units.webview.page.WebActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A fresh app at the login page, as a first start leaves it after the guide. */
    public static Host atLogin() {
        Host host = new Host();
        host.launch();
        ((ViewPager) host.view(R.id.viewPager)).setCurrentItem(2);
        host.click(R.id.btn_enter);
        host.front(LoginActivity.class);
        return host;
    }

    /** The code the server sent to this mobile for this purpose. */
    public static String code(String type, String mobile) {
        // If no code was requested for this purpose and mobile, get returns null and reading .code
        // throws NullPointerException.
        return Host.server.state.codes.get(type + ":" + mobile).code;
    }

    static User user(String mobile, String password, String subjectgroup) {
        // The account is created on the server alone; setting subjectgroup makes a password login
        // go to the main page rather than the category picker.
        User user = Host.server.state.register(mobile);
        user.setPassword(password);
        user.profile().put("subjectgroup", subjectgroup);
        return user;
    }

    static void usePassword(Host host) {
        ((CommonTitleBar) host.view(R.id.titleBar)).getRightTextView().performClick();
        host.settle();
    }

    @Test
    public void smsCodeLoginSignsUpANewNumberThenAsksForTheCategory() {
        Host host = atLogin();
        host.click(R.id.ll_check);
        host.type(R.id.et_phone, "13800000011");
        host.click(R.id.btn_security_code);
        host.type(R.id.et_code, code("login", "13800000011"));
        host.click(R.id.btn_login);
        host.front(SubjectGroupActivity.class);
        User user = Host.server.state.userByMobile("13800000011");
        assertNotNull(user);
        // The token stored in the data pool resolves on the server to the user just created.
        assertEquals(user, Host.server.state.userByToken(Pdu.dp.get(Api.TOKEN_PATH)));
        assertEquals("13800000011", Pdu.dp.get("p.user.profile.mobile"));
        // A successful login consumes its code, so the store no longer holds it.
        assertNull(Host.server.state.codes.get("login:13800000011"));
        host.click(R.id.img_close);
        host.front(MainPage.class);
    }

    @Test
    public void passwordLoginFillsTheDataPoolAndOpensTheMainPage() {
        Host host = atLogin();
        User user = user("13800000012", "secret12", "kjzc");
        // An empty favourite list is seeded so the pool check below reads "[]" rather than
        // nothing.
        user.p.getJSONObject("favorite").put("question_set", new JSONArray());
        usePassword(host);
        host.click(R.id.ll_check);
        host.type(R.id.et_phone, "13800000012");
        host.type(R.id.et_password, "secret12");
        host.click(R.id.btn_login);
        host.front(MainPage.class);
        assertEquals(user.id, Pdu.dp.get("p.user.profile.id"));
        assertEquals("kjzc", Pdu.dp.get("p.user.profile.subjectgroup"));
        assertEquals("[]", Pdu.dp.get("p.user.favorite.question_set"));
        assertNotNull(Pdu.dp.getJsonObject("p.user.virtual_goods"));
        assertNotNull(Pdu.dp.getJsonArray("p.user.coupon"));
        assertNotNull(Pdu.dp.getJsonArray("c.container.main"));
    }

    @Test
    public void loginErrorsShowWhyAndStay() {
        Host host = atLogin();
        user("13800000013", "secret13", "kjzc");
        // With the phone field empty, the code request is refused before any call.
        host.click(R.id.btn_security_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Unticked agreement: the alert, no call.
        host.type(R.id.et_phone, "13800000013");
        host.type(R.id.et_code, "123456");
        host.click(R.id.btn_login);
        assertEquals("请先阅读并同意《用户协议》", ShadowToast.getTextOfLatestToast());
        host.click(R.id.ll_check);
        // A code never sent, then a wrong one, then a stale one.
        host.click(R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.click(R.id.btn_security_code);
        String sent = code("login", "13800000013");
        // This chooses a six-digit value that always differs from the code sent.
        host.type(R.id.et_code, sent.equals("000000") ? "000001" : "000000");
        host.click(R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Moving the stored expiry 301 back makes the otherwise correct code count as expired.
        Host.server.state.codes.get("login:13800000013").expires -= 301;
        host.type(R.id.et_code, sent);
        host.click(R.id.btn_login);
        assertEquals("验证码已过期，请重新获取", ShadowToast.getTextOfLatestToast());
        // Wrong password, unknown number.
        usePassword(host);
        host.type(R.id.et_password, "wrong-pass");
        host.click(R.id.btn_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_phone, "13900000000");
        host.click(R.id.btn_login);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        host.front(LoginActivity.class);
        // A failed login leaves no token, and the check accepts either null or empty.
        assertTrue(Pdu.dp.get(Api.TOKEN_PATH) == null || Pdu.dp.get(Api.TOKEN_PATH).isEmpty());
    }

    @Test
    public void agreementAndPrivacyPolicyOpenAsWebPages() {
        Host host = atLogin();
        host.click(R.id.tv_register_tip_name);
        WebView web = host.front(WebActivity.class).findViewById(R.id.webView);
        // Both pages load from files/ under the test server's base URL.
        assertEquals(Host.server.state.base + "files/agreement.html", shadowOf(web).getLastLoadedUrl());
        host.front().finish();
        host.settle();
        host.click(R.id.tv_register_private);
        web = host.front(WebActivity.class).findViewById(R.id.webView);
        assertEquals(Host.server.state.base + "files/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void visitorBrowsesThroughTheServersPostApiCommand() {
        Host host = atLogin();
        // The visitor path stores an empty token and a minimal profile, yet it still fills the
        // subject groups from the server.
        host.click(R.id.tv_tour);
        host.front(MainPage.class);
        assertEquals("", Pdu.dp.get(Api.TOKEN_PATH));
        assertEquals("{\"profile\":{\"tester\":\"0\"}}", Pdu.dp.get("p.user"));
        assertEquals(2, Pdu.dp.getJsonArray("p.subjectgroup").size());
    }

    @Test
    public void weChatAndOneTapLoginSignNobodyIn() {
        Host host = atLogin();
        host.click(R.id.btn_login_wechat);
        assertEquals("没有安装应用", ShadowToast.getTextOfLatestToast());
        host.click(R.id.btn_login_fast);
        assertEquals("一键登录失败", ShadowToast.getTextOfLatestToast());
        host.front(LoginActivity.class);
        // An empty users map shows that neither button created an account on the server.
        assertTrue(Host.server.state.users.isEmpty());
        assertFalse(host.front(LoginActivity.class).isFinishing());
    }
}
