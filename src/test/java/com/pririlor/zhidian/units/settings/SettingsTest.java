package com.pririlor.zhidian.units.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.portal.page.LoginActivity;
import com.pririlor.zhidian.units.settings.page.FeedbackActivity;
import com.pririlor.zhidian.units.settings.page.SettingActivity;
import com.pririlor.zhidian.units.settings.page.UpdatePasswordActivity;
import com.pririlor.zhidian.units.webview.page.WebActivity;
import com.donkingliang.labels.LabelsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;
import cn.net.liantigou.pdu.Pdu;
import cn.net.liantigou.pdu.api.Api;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsListOpensAWebRow() {
        Host host = new Host();
        host.signIn("13900000001", "kjzc");
        host.run("openUnit://settings");
        host.front(SettingActivity.class);
        // Only the prefix is checked, because the rest of the label follows the app version.
        assertTrue(host.text(R.id.tv_app_version).startsWith("Version "));
        host.row(R.id.recyclerView, 2).performClick();
        // Lets the started web activity come to the front before its url is read.
        host.settle();
        assertTrue(host.front(WebActivity.class).getUrl().endsWith("/files/agreement.html"));
    }

    @Test
    public void clientCodeIsCopied() {
        Host host = new Host();
        host.signIn("13900000002", "kjzc");
        host.run("openUnit://settings");
        host.row(R.id.recyclerView, 4).performClick();
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the client code that Pdu gives for this app context.
        assertEquals(Pdu.getClientCode(Host.app()), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckFindsNoUpgrade() {
        Host host = new Host();
        host.signIn("13900000003", "kjzc");
        host.run("openUnit://settings");
        host.click(R.id.tc_update);
        assertEquals("暂无升级信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChanges() {
        Host host = new Host();
        User user = host.signIn("13900000004", "kjzc");
        // Gives the server's user a known old password for the form to be checked against.
        user.setPassword("secret1");
        host.run("openUnit://settings");
        host.row(R.id.recyclerView, 0).performClick();
        host.settle();
        host.front(UpdatePasswordActivity.class);
        host.type(R.id.et_old_password, "secret1");
        // The new and repeated passwords differ by one character, so submit is refused with the
        // mismatch toast.
        host.type(R.id.et_password, "secret22");
        host.type(R.id.et_re_password, "secret2");
        host.click(R.id.btn_submit);
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // Once both entries match, submit succeeds, the page returns to settings, and the server
        // accepts the new password.
        host.type(R.id.et_re_password, "secret22");
        host.click(R.id.btn_submit);
        host.front(SettingActivity.class);
        assertTrue(user.checkPassword("secret22"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        Host host = new Host();
        User user = host.signIn("13900000005", "kjzc");
        user.setPassword("secret1");
        host.run("openUnit://settings");
        host.row(R.id.recyclerView, 0).performClick();
        host.settle();
        // The old password is wrong while the new ones match, so the old-password check refuses
        // it; the page stays open and the stored password is unchanged.
        host.type(R.id.et_old_password, "secret9");
        host.type(R.id.et_password, "secret22");
        host.type(R.id.et_re_password, "secret22");
        host.click(R.id.btn_submit);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        host.front(UpdatePasswordActivity.class);
        assertTrue(user.checkPassword("secret1"));
    }

    @Test
    public void feedbackIsKept() {
        Host host = new Host();
        User user = host.signIn("13900000006", "kjzc");
        host.run("openUnit://settings");
        host.row(R.id.recyclerView, 1).performClick();
        host.settle();
        host.front(FeedbackActivity.class);
        // Empty content is refused, and by default the first label is selected, which shows as
        // [0].
        host.click(R.id.btn_submit);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals("[0]", ((LabelsView) host.view(R.id.labels)).getSelectLabels().toString());
        ((LabelsView) host.view(R.id.labels)).getChildAt(2).performClick();
        // The click above picks the third label, which the server later stores as the type bug.
        host.type(R.id.et_content, "第三章的题目答案有误");
        // The counter shows typed characters out of a 500 limit, so this ten-character text gives
        // 10/500.
        assertEquals("10/500", host.text(R.id.tv_content_max));
        host.click(R.id.btn_submit);
        host.front(SettingActivity.class);
        // Exactly one feedback entry carrying this user's id shows that the single successful
        // submit reached the server.
        assertEquals(1, Host.server.state.feedback.size());
        assertEquals(user.id, Host.server.state.feedback.get(0).getString("user"));
        assertEquals("bug", Host.server.state.feedback.get(0).getString("type"));
    }

    @Test
    public void feedbackContactsTheService() {
        Host host = new Host();
        host.signIn("13900000007", "kjzc");
        host.run("openUnit://settings");
        host.row(R.id.recyclerView, 1).performClick();
        host.settle();
        // The phone button starts a dial intent for the configured service number instead of
        // calling it directly.
        host.view(R.id.btn_cs_phone).performClick();
        Intent dial = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        host.view(R.id.btn_cs_online).performClick();
        // The online button starts a view intent whose data carries the configured account number.
        assertTrue(shadowOf(Host.app()).getNextStartedActivity().getDataString().contains("uin=800012345"));
        // A channel without a number is not open yet.
        Pdu.dp.set("c.other.contact.qq.value", "");
        // Settings is opened again so that the new feedback page sees the emptied channel value.
        host.run("openUnit://settings");
        host.row(R.id.recyclerView, 1).performClick();
        host.settle();
        host.view(R.id.btn_cs_online).performClick();
        assertEquals("在线客服尚未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutEndsTheSession() {
        Host host = new Host();
        User user = host.signIn("13900000008", "kjzc");
        // Keeps the token from before logout to check later that the server no longer maps it to a
        // user.
        String token = Pdu.dp.get(Api.TOKEN_PATH);
        host.run("openUnit://settings");
        host.click(R.id.btn_sign_out);
        // Sign out asks for confirmation, and confirm accepts the dialog.
        host.confirm();
        host.front(LoginActivity.class);
        assertNull(Host.server.state.userByToken(token));
        assertEquals("", Pdu.dp.get(Api.TOKEN_PATH));
        assertNull(Pdu.dp.get("p.user.profile"));
        // Logout ends the session only, and the user record stays on the server.
        assertFalse(Host.server.state.users.isEmpty() || Host.server.state.users.get(user.id) == null);
    }
}
