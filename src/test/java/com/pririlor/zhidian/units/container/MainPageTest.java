/*
 * Tests the main page: the tab bar built from the server's container config, tabs hidden by that
 * config, selecting tabs with openUnit commands, pressing back twice to exit, the location
 * permission flow whose result reaches the server, the startup popups, a command passed in the
 * launch intent, and the instant-messaging SDK setup. Tests that need no change before launch use
 * start; the others build the Host themselves so they can edit local config or the server record
 * before the page opens.
 */
package com.pririlor.zhidian.units.container;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.units.course_list.page.NewsFragment;
import com.pririlor.zhidian.units.home.Home;
import com.pririlor.zhidian.units.home.page.HomeItemFragment;
import com.pririlor.zhidian.widget.ControlGroup;
import com.pririlor.zhidian.widget.dialog.GiftDialog;
import com.pririlor.zhidian.widget.dialog.LifeImageDialog;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /** A signed-in user of the "kjzc" group on the main page. */
    private static Host start(String mobile) {
        Host host = new Host();
        host.signIn(mobile, "kjzc");
        host.launch();
        return host;
    }

    @Test
    public void theTabsComeFromTheServerAndSwitch() {
        Host host = start("13800000101");
        host.front(MainPage.class);
        ControlGroup bar = host.view(R.id.controlGroup);
        // The labels and their order come from the server config; index 3 below is the fourth
        // label.
        assertEquals(Arrays.asList("首页", "资讯", "课程", "商城", "我的"), texts(bar));
        bar.getTab(3).performClick();
        host.settle();
        // Clicking the fourth tab moves the pager to the same index, so tabs and pages line up one
        // to one.
        assertEquals(3, ((ViewPager) host.view(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aTabWithDisplayFalseIsLeftOut() {
        Host host = new Host();
        host.signIn("13800000102", "kjzc");
        // The config is edited as JSON text: one tab gets display false and the other loses its
        // display key altogether.
        String config = Pdu.dp.get("c.container.main").replace("{\"display\":true,\"label\":\"资讯\"", "{\"display\":false,\"label\":\"资讯\"")
                .replace("{\"display\":true,\"label\":\"商城\"", "{\"label\":\"商城\"");
        // Written back before the main page opens, so the page is built from the edited config.
        Pdu.dp.set("c.container.main", com.alibaba.fastjson.JSON.parseArray(config));
        host.run("openUnit://home");
        // Both edited tabs are gone, so a missing display key hides a tab just as false does.
        assertEquals(Arrays.asList("首页", "课程", "我的"), texts(host.view(R.id.controlGroup)));
        // A hidden tab's fragment is never created, not only left off the bar.
        assertTrue(host.front(MainPage.class).getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof NewsFragment));
    }

    @Test
    public void anOpenUnitCommandOfATabSelectsIt() {
        Host host = start("13800000103");
        host.run("openUnit://stores");
        ViewPager pager = host.view(R.id.viewPager);
        // stores selects pager page 3 and home selects page 0.
        assertEquals(3, pager.getCurrentItem());
        host.run("openUnit://home");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void twoBackPressesExit() throws Exception {
        Host host = start("13800000104");
        MainPage main = host.front(MainPage.class);
        // A one-element array because the anonymous SecurityManager can only capture effectively
        // final locals, yet it must record the status.
        int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        // Intercepts System.exit: checkExit records the status and throws so the test JVM keeps
        // running, while checkPermission allows everything else.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit in a test");
            }
        });
        try {
            main.onBackPressed();
            // The first press only warns and leaves the page open.
            assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            main.onBackPressed();
            assertTrue(main.isFinishing());
            // onBackPressed does not wait for the exit, so this polls up to 100 times 20 ms apart,
            // about two seconds, for the recorded status.
            for (int i = 0; i < 100 && exit[0] < 0; i++) Thread.sleep(20);
            assertEquals(0, exit[0]);
        } finally {
            // Restores the earlier manager even when an assertion fails, so the interception does
            // not carry into later tests.
            System.setSecurityManager(before);
        }
    }

    @Test
    public void permissionsThenTheLocationGoesToTheServer() {
        Host host = new Host();
        User user = host.signIn("13800000105", "kjzc");
        host.launch();
        MainPage main = host.front(MainPage.class);
        // The main page asks for permissions on start, and that request must include fine
        // location.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's location manager gets an enabled GPS provider and a last known fix, which
        // the page can read once permission is granted.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.274);
        here.setLongitude(120.155);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(Host.app()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Delivers the result by calling the callback directly with every permission granted, as
        // the system would after the user accepts.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        host.settle();
        // So far the request is only in the local 's' entry; user.location is checked only after
        // the next call below.
        assertTrue(Pdu.dp.get("s").contains("submit_location"));

        // the queue goes with the next call, here a pull on the home page
        pull(view(tab(host, HomeItemFragment.class), R.id.refreshLayout), 600);
        host.settle();
        assertNotNull(user.location);
        // The server keeps the coordinates as sent, compared within 1e-6.
        assertEquals(30.274, user.location.getDoubleValue("latitude"), 1e-6);
        assertEquals(120.155, user.location.getDoubleValue("longitude"), 1e-6);
    }

    @Test
    public void theLifeDialogAndTheRegisterGiftFromTheServerShowOnce() throws Exception {
        Host host = new Host();
        User user = host.signIn("13800000106", "kjzc");
        // Put on the server record before launch, so the data fetched at startup carries the gift.
        user.p.put("register_gift", JSONObject.parseObject("{\"title\":\"新人礼包\",\"content\":\"注册成功，送你一张优惠券\",\"cmd\":\"openUnit://coupon\","
                + "\"list\":[{\"type\":\"coupon\",\"type_name\":\"优惠券\",\"name\":\"新人立减券\",\"value\":\"¥20\",\"no\":\"cp1\"}]}"));
        host.launch();
        MainPage main = host.front(MainPage.class);
        host.settle(1500);
        LifeImageDialog life = popup(main, LifeImageDialog.class);
        android.widget.ImageView image = life.findViewById(R.id.iv_ico);
        assertTrue(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // A positive height shows the image was laid out after loading, not merely set.
        assertTrue(image.getHeight() > 0);
        GiftDialog gift = popup(main, GiftDialog.class);
        assertTrue(texts(gift).containsAll(Arrays.asList("新人礼包", "优惠券  新人立减券", "¥20")));
        // Once shown, the gift is dropped from local data, so it cannot show a second time.
        assertNull(Pdu.dp.getJsonObject("p.user.register_gift"));

        ((android.view.View) image.getParent()).performClick();
        // Clicking the image's parent opens the identity page with membership i1 as its no.
        assertEquals("i1", opened(com.pririlor.zhidian.units.identity.page.IdentityActivity.class).getString("no"));
        host.run("openUnit://startup");
        host.settle(1500);
        // Running startup again does not show the life dialog a second time.
        assertNull(popup(host.front(MainPage.class), LifeImageDialog.class));
    }

    @Test
    public void aCommandPassedAtStartRuns() {
        Host host = new Host();
        host.signIn("13800000107", "kjzc");
        // The launch intent carries both a unit and a cmd.
        Intent intent = new Intent(Host.app(), MainPage.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("unit", new Home()).putExtra("cmd", "openUnit://news");
        Host.app().startActivity(intent);
        host.settle();
        // news selects pager page 1.
        assertEquals(1, ((ViewPager) host.view(R.id.viewPager)).getCurrentItem());
        // The cmd extra is blanked after it runs, so the intent no longer carries it.
        assertEquals("", host.front(MainPage.class).getIntent().getStringExtra("cmd"));
    }

    @Test
    public void tencentImIsSetUpWithTheConfiguredAppId() {
        Host host = start("13800000108");
        host.front(MainPage.class);
        // Read from the SDK's config after the main page opens.
        assertEquals(1400123456, TIMManager.getInstance().getSdkConfig().getSdkAppId());
    }
}
