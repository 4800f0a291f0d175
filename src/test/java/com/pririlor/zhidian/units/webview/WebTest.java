/*
 * Opens a shared web page from the test server in the webview unit and checks the loaded URL. It
 * then shares the page to WeChat from the right-hand menu and expects the "shared successfully"
 * toast.
 */
package com.pririlor.zhidian.units.webview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.webview.page.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Test
    public void aWebPageIsReadAndShared() {
        Host host = new Host();
        host.signIn("13800000041", "kjzc");
        String url = Host.server.state.base + "files/share.html?wb_no=w1&share=yes";
        host.run("openUnit://webview?url=" + url);
        WebView web = host.front(WebActivity.class).findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The URL carries share=yes, and the share menu icon is visible.
        assertEquals(View.VISIBLE, host.view(R.id.iv_menu_right_2).getVisibility());
        host.click(R.id.iv_menu_right_2);
        host.click(R.id.btn_wechat);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
