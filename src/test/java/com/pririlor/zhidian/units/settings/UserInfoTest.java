package com.pririlor.zhidian.units.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.address.page.AddressListActivity;
import com.pririlor.zhidian.units.portal.page.LoginActivity;
import com.pririlor.zhidian.units.settings.page.EditNicknameActivity;
import com.pririlor.zhidian.units.settings.page.UpdateMobileActivity;
import com.pririlor.zhidian.units.settings.page.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void profileShowsAndTheNicknameChanges() {
        Host host = new Host();
        User user = host.signIn("13900000011", "kjzc");
        host.run("openUnit://settings?action=userinfo");
        host.front(UserInfoActivity.class);
        // A new user's default nickname is built from the last four digits of the mobile number,
        // so 13900000011 gives 用户0011.
        assertEquals("用户0011", host.text(R.id.tv_nickname));
        assertEquals("13900000011", host.text(R.id.tv_mobile_number));
        host.click(R.id.tv_nickname);
        host.front(EditNicknameActivity.class);
        // An empty nickname is refused with a toast and the edit page stays open.
        host.type(R.id.et_nickname, "");
        host.click(R.id.btn_submit);
        assertEquals("请填写您的昵称", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_nickname, "小知");
        host.click(R.id.btn_submit);
        // After a valid save, the edit page closes, the info page shows the new name and the
        // server profile holds it.
        host.front(UserInfoActivity.class);
        assertEquals("小知", host.text(R.id.tv_nickname));
        assertEquals("小知", user.profile().getString("nickname"));
    }

    @Test
    public void avatarIsPickedUploadedAndServed() throws Exception {
        Host host = new Host();
        User user = host.signIn("13900000012", "kjzc");
        host.run("openUnit://settings?action=userinfo");
        host.click(R.id.iv_avatar);
        // The avatar click opens the picture picker, and the test supplies the picker's result
        // itself.
        Activity picker = host.front(PictureSelectorActivity.class);
        File picture = new File(Host.app().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 200 by 200 PNG is enough to upload, and its bytes are the reference for the
            // later download.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setMimeType("image/png");
        // putIntentResult packs the chosen media into the result intent that the info page reads
        // once the picker finishes.
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        picker.finish();
        // Lets the result delivery and the upload run before the profile is read.
        host.settle();
        host.front(UserInfoActivity.class);
        String icon = user.profile().getString("icon");
        // The stored name is digits, then an underscore and the original file name, under
        // files/uploads.
        assertTrue(icon, icon.matches(".*/files/uploads/\\d+_face\\.png"));
        // The same url is also copied into the data pool's profile.
        assertEquals(icon, Pdu.dp.get("p.user.profile.icon"));
        // Fetching the url from the server must return exactly the bytes that were written.
        try (InputStream in = new URL(icon).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void mobileChangesWithTheCodeSent() {
        Host host = new Host();
        User user = host.signIn("13900000013", "kjzc");
        host.run("openUnit://settings?action=userinfo");
        host.click(R.id.tv_mobile_number);
        host.front(UpdateMobileActivity.class);
        host.type(R.id.et_phone, "13900000099");
        // Sending the code stores it on the server under mobile: followed by the new number, which
        // lets the test read it.
        host.click(R.id.btn_security_code);
        String code = Host.server.state.codes.get("mobile:13900000099").code;
        // Types a code that must differ from the real one: 111111 when the real code is 000000,
        // and 000000 otherwise.
        host.type(R.id.et_security_code, code.equals("000000") ? "111111" : "000000");
        host.click(R.id.btn_submit);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_security_code, code);
        host.click(R.id.btn_submit);
        // The correct code closes the page and changes both the shown mobile and the stored one.
        host.front(UserInfoActivity.class);
        assertEquals("13900000099", host.text(R.id.tv_mobile_number));
        assertEquals("13900000099", user.mobile);
    }

    @Test
    public void addressesAndWechatBinding() {
        Host host = new Host();
        host.signIn("13900000014", "kjzc");
        host.run("openUnit://settings?action=userinfo");
        host.click(R.id.tv_wechat_bind);
        // WeChat binding only shows a toast, while the address row opens the address list.
        assertEquals("正在完善", ShadowToast.getTextOfLatestToast());
        host.click(R.id.tv_address);
        host.front(AddressListActivity.class);
    }

    @Test
    public void accountIsDeleted() {
        Host host = new Host();
        User user = host.signIn("13900000015", "kjzc");
        host.run("openUnit://settings?action=userinfo");
        // The remove-account row is visible for this user.
        assertEquals(View.VISIBLE, host.view(R.id.linear_remove_account).getVisibility());
        host.click(R.id.tv_un_reg);
        // After confirmation the user is deleted on the server, the app returns to login and the
        // stored token is emptied.
        host.confirm();
        host.front(LoginActivity.class);
        assertFalse(Host.server.state.users.containsKey(user.id));
        assertEquals("", Pdu.dp.get("l.pdu.token"));
    }
}
