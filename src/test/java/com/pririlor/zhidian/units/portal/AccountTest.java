/*
 * Robolectric tests of registration and password reset, started from the login page. Each test
 * begins at LoginTest.atLogin and fills fields through Host. It reads the verification code
 * straight from the test server's code store. It then checks the server's user record, the data
 * pool or the latest toast. LoginTest.user seeds accounts on the server without the app, which
 * lets the refusal of a known number be tested.
 */
package com.pririlor.zhidian.units.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.portal.page.LoginActivity;
import com.pririlor.zhidian.units.portal.page.RegisterActivity;
import com.pririlor.zhidian.units.portal.page.ResetPasswordActivity;
import com.pririlor.zhidian.units.subjectgroup.page.SubjectGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void registerWithCodeAndPasswordSignsIn() {
        Host host = LoginTest.atLogin();
        host.click(R.id.btn_register);
        host.front(RegisterActivity.class);
        host.type(R.id.et_phone, "13800000021");
        // The code must be requested first, because LoginTest.code reads the entry that request
        // leaves under the "register" purpose and this mobile.
        host.click(R.id.btn_security_code);
        host.type(R.id.et_security_code, LoginTest.code("register", "13800000021"));
        host.type(R.id.et_password, "secret21");
        host.click(R.id.btn_register);
        host.front(SubjectGroupActivity.class);
        // The server record proves the password was stored, and the profile id in the data pool
        // proves the app signed in as that same user.
        User user = Host.server.state.userByMobile("13800000021");
        assertTrue(user.checkPassword("secret21"));
        assertEquals(user.id, Pdu.dp.get("p.user.profile.id"));
    }

    @Test
    public void registerRefusesAKnownNumberAndAShortPassword() {
        Host host = LoginTest.atLogin();
        // The account is seeded before the page asks for a code, so the request for this number is
        // refused with a toast.
        LoginTest.user("13800000022", "secret22", "kjzc");
        host.click(R.id.btn_register);
        host.type(R.id.et_phone, "13800000022");
        host.click(R.id.btn_security_code);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_phone, "13800000023");
        host.click(R.id.btn_security_code);
        host.type(R.id.et_security_code, LoginTest.code("register", "13800000023"));
        // With a five-character password the register button stays disabled, so no request is sent
        // and the register page is still in front.
        host.type(R.id.et_password, "12345");
        assertFalse(host.view(R.id.btn_register).isEnabled());
        host.front(RegisterActivity.class);
    }

    @Test
    public void forgottenPasswordIsResetWithACodeThenLogsIn() {
        Host host = LoginTest.atLogin();
        User user = LoginTest.user("13800000024", "oldpass24", "kjzc");
        // The login page starts in code mode; the forget link is clicked only after usePassword
        // has switched it to password mode.
        LoginTest.usePassword(host);
        host.click(R.id.tv_forget);
        host.front(ResetPasswordActivity.class);
        assertEquals("重置密码", host.text(R.id.tv_login_welcome));
        host.type(R.id.et_phone, "13800000024");
        host.click(R.id.btn_security_code);
        String sent = LoginTest.code("findpassword", "13800000024");
        host.type(R.id.et_security_code, sent);
        host.type(R.id.et_password, "newpass24");
        // On the reset page the confirm button is btn_register.
        host.click(R.id.btn_register);
        // A successful reset returns to the login page, and the server's user now accepts only the
        // new password.
        host.front(LoginActivity.class);
        assertTrue(user.checkPassword("newpass24"));
        assertFalse(user.checkPassword("oldpass24"));
        host.type(R.id.et_phone, "13800000024");
        host.type(R.id.et_password, "newpass24");
        // ll_check ticks the agreement, which login requires before it sends anything.
        host.click(R.id.ll_check);
        host.click(R.id.btn_login);
        assertEquals(user.id, Pdu.dp.get("p.user.profile.id"));
    }

    @Test
    public void resetRefusesAnUnknownNumberAndAUsedCode() {
        Host host = LoginTest.atLogin();
        LoginTest.user("13800000025", "oldpass25", "kjzc");
        host.click(R.id.btn_reset_password);
        // This number was never registered, so the code request is refused and no code is stored
        // for it.
        host.type(R.id.et_phone, "13900000025");
        host.click(R.id.btn_security_code);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_phone, "13800000025");
        host.click(R.id.btn_security_code);
        String sent = LoginTest.code("findpassword", "13800000025");
        host.type(R.id.et_security_code, sent);
        host.type(R.id.et_password, "newpass25");
        host.click(R.id.btn_register);
        // The first reset has consumed the code, so the same code on a fresh reset page is refused
        // and the password stays newpass25.
        host.click(R.id.btn_reset_password);
        host.type(R.id.et_phone, "13800000025");
        host.type(R.id.et_security_code, sent);
        host.type(R.id.et_password, "again25x");
        host.click(R.id.btn_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.front(ResetPasswordActivity.class);
        assertTrue(Host.server.state.userByMobile("13800000025").checkPassword("newpass25"));
    }
}
