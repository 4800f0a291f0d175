/*
 * Checks binding a mobile number to an account signed in with an empty mobile. A number plus its
 * sent code binds it and returns to the main page; a number already registered, or a wrong code,
 * is refused with a toast and leaves the account's mobile empty. Each test builds its own Host.
 */
package com.pririlor.zhidian.units.binding;

import static org.junit.Assert.assertEquals;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.units.binding.page.BindingActivity;
import com.pririlor.zhidian.units.portal.LoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void anAccountWithoutANumberBindsOneWithACode() {
        Host host = new Host();
        User user = host.signIn("", "kjzc");
        host.run("openUnit://binding");
        host.type(R.id.et_phone, "13800000051");
        host.click(R.id.btn_security_code);
        // The code is read from what the server issued for this purpose and number, so the test
        // never has to guess it.
        host.type(R.id.et_security_code, LoginTest.code("binding", "13800000051"));
        host.click(R.id.btn_submit);
        host.front(MainPage.class);
        assertEquals("13800000051", user.mobile);
        // The bound number must also reach the app's local data store, not only the server record.
        assertEquals("13800000051", Pdu.dp.get("p.user.profile.mobile"));
    }

    @Test
    public void aNumberOfAnotherAccountOrAWrongCodeIsRefused() {
        Host host = new Host();
        // Registering this number to another account first is what makes the code request below
        // fail.
        Host.server.state.register("13800000052");
        User user = host.signIn("", "kjzc");
        host.run("openUnit://binding");
        host.type(R.id.et_phone, "13800000052");
        host.click(R.id.btn_security_code);
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_phone, "13800000053");
        host.click(R.id.btn_security_code);
        // Picks whichever of two fixed codes differs from the issued one, so the entered code is
        // certain to be wrong.
        host.type(R.id.et_security_code, LoginTest.code("binding", "13800000053").equals("111111") ? "222222" : "111111");
        host.click(R.id.btn_submit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.front(BindingActivity.class);
        // The failed attempt leaves the page open and the account still without a number.
        assertEquals("", user.mobile);
    }
}
