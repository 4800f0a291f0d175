/*
 * Robolectric tests of the user-centre tab: its profile, identity and signature texts, the message
 * red dot, which menu entries show, the pages the entries and profile views open, and sharing the
 * app. start signs in, launches the main page and opens tab 4, returning its fragment; entry finds
 * a menu row by its name.
 */
package com.pririlor.zhidian.units.user_center;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.units.course_list.page.UserCenterFragment;
import com.pririlor.zhidian.units.identity.page.IdentityActivity;
import com.pririlor.zhidian.units.settings.page.SettingActivity;
import com.pririlor.zhidian.units.settings.page.UserInfoActivity;
import com.pririlor.zhidian.units.user_center.adapter.UserCenterLineButtonAdapter;
import com.pririlor.zhidian.units.webview.page.WebActivity;
import com.pririlor.zhidian.widget.ControlGroup;
import com.pririlor.zhidian.widget.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private Host host;

    private UserCenterFragment start() {
        host = new Host();
        host.signIn("13800000701", "kjzc");
        // Tab 4 of the main tabs is the user centre.
        host.launch();
        ((ControlGroup) host.view(R.id.controlGroup)).getTab(4).performClick();
        host.settle();
        return tab(host, UserCenterFragment.class);
    }

    /** The row of the menu entry with this name. */
    private static View entry(UserCenterFragment page, String name) {
        // Scans the adapter's items for the name and returns that row, or null when no entry has
        // it.
        RecyclerView list = view(page, R.id.recyclerView);
        UserCenterLineButtonAdapter adapter = (UserCenterLineButtonAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) if (name.equals(adapter.getItem(i).name)) return row(list, i);
        return null;
    }

    @Test
    public void profileIdentitySignAndTheRedDot() {
        UserCenterFragment page = start();
        assertEquals("用户0701", text(page, R.id.tv_nickname));
        assertEquals("每天进步一点点", text(page, R.id.tv_sign));
        assertEquals("初级会计VIP会员", text(page, R.id.tv_identity));
        // The message entry's dot shows and the wallet's does not; deleting both rows in the
        // message centre and closing it clears the dot.
        assertEquals(View.VISIBLE, entry(page, "消息中心").findViewById(R.id.view_tips).getVisibility());
        assertEquals(View.GONE, entry(page, "我的钱包").findViewById(R.id.view_tips).getVisibility());
        entry(page, "消息中心").performClick();
        host.settle();
        // Deletes row 0 twice, since each delete moves the next message up.
        for (int i = 0; i < 2; i++) {
            host.row(R.id.recyclerView, 0).findViewById(R.id.fl_delete).performClick();
            host.settle();
        }
        // Closing the message page returns to the main page, where the entry is read again.
        host.front().finish();
        host.settle();
        assertEquals(View.GONE, entry(page, "消息中心").findViewById(R.id.view_tips).getVisibility());
        List<String> names = new ArrayList<>();
        UserCenterLineButtonAdapter adapter = (UserCenterLineButtonAdapter) ((RecyclerView) view(page, R.id.recyclerView)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).name);
        // This user's menu has no promotion centre entry.
        assertFalse(names.contains("推广中心"));
    }

    @Test
    public void menuEntriesTheIdentityAndTheProfileOpenTheirPages() {
        UserCenterFragment page = start();
        entry(page, "设置").performClick();
        opened(SettingActivity.class);
        entry(page, "用户协议").performClick();
        // The user-agreement entry opens the web page at the stub server's agreement file.
        assertEquals(Host.server.state.base + "files/agreement.html", opened(WebActivity.class).getString("url"));
        view(page, R.id.tv_identity).performClick();
        // The identity label opens identity i1, and both the avatar and the nickname open the
        // profile editor.
        assertEquals("i1", opened(IdentityActivity.class).getString("no"));
        view(page, R.id.iv_avatar).performClick();
        opened(UserInfoActivity.class);
        view(page, R.id.tv_nickname).performClick();
        opened(UserInfoActivity.class);
    }

    @Test
    public void theAppIsShared() {
        UserCenterFragment page = start();
        entry(page, "分享给好友").performClick();
        host.settle();
        // The share dialog pops over the main page, and choosing WeChat shows the success toast.
        ShareDialog share = popup(host.front(MainPage.class), ShareDialog.class);
        assertNotNull(share);
        share.findViewById(R.id.btn_wechat).performClick();
        host.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
