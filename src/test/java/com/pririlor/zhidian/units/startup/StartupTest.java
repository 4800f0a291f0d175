/*
 * Robolectric tests of app start: the first-run guide, the command the server sends on later
 * starts, a deep link carried in an intent, and reloading after a failed start. Each test builds a
 * Host, may sign in, starts the app with launch or an intent, and checks which activity comes to
 * the front.
 */
package com.pririlor.zhidian.units.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.message.page.MessageActivity;
import com.pririlor.zhidian.units.portal.page.LoginActivity;
import com.pririlor.zhidian.units.startup.page.StartupActivity;
import com.pririlor.zhidian.units.startup_first.page.StartupFirstActivity;
import com.pririlor.zhidian.units.subjectgroup.page.SubjectGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.Server;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void firstStartShowsTheGuideThenTheServersNextScreen() {
        Host host = new Host();
        host.launch();
        StartupFirstActivity guide = host.front(StartupFirstActivity.class);
        androidx.viewpager.widget.ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, host.view(R.id.btn_enter).getVisibility());
        // The enter button is hidden on the first guide page and shown on the last of the three.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, host.view(R.id.btn_enter).getVisibility());
        host.click(R.id.btn_enter);
        host.front(LoginActivity.class);
    }

    @Test
    public void laterStartRunsTheServersCommand() {
        Host host = new Host();
        // A sign-in with no group makes this start lead to the group picker.
        host.signIn("13800000001", null);
        host.launch();
        host.front(SubjectGroupActivity.class);
    }

    @Test
    public void aLinkOpensThePageItCarries() {
        Host host = new Host();
        host.signIn("13800000003", "kjzc");
        // StartupActivity runs the openUnit command that follows the ? in the link, which opens
        // the message page.
        Host.app().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("zhidian://open?openUnit://message"))
                .setClass(Host.app(), StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        host.front(MessageActivity.class);
    }

    @Test
    public void failedStartShowsReloadAndRetries() throws Exception {
        Host host = new Host();
        host.signIn("13800000002", "kjzc");
        // With the server stopped, start fails and shows the reload button; the finally block
        // restarts the server on its default port with its data folder, so the reload below and
        // later tests have it even if an assertion fails.
        Host.server.stop();
        try {
            host.launch();
            host.front(StartupActivity.class);
            assertEquals(View.VISIBLE, host.view(R.id.btn_reload).getVisibility());
        } finally {
            Host.server = Server.start(Server.DEFAULT_PORT, new File("stubs/server/data"));
        }
        // Reload retries against the restarted server and moves on to login.
        host.click(R.id.btn_reload);
        assertTrue(host.front() instanceof LoginActivity);
    }
}
