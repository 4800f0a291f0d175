package com.pririlor.zhidian.units.study;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.course.Courses.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.course.page.CourseActivity;
import com.pririlor.zhidian.units.download.page.DownloadPrepareActivity;
import com.pririlor.zhidian.units.study.page.EbookStudyActivity;
import com.pririlor.zhidian.units.study.page.LiveStudyActivity;
import com.pririlor.zhidian.units.study.page.VideoStudyActivity;
import com.pririlor.zhidian.units.study.page.VoiceStudyActivity;
import com.pririlor.zhidian.widget.dialog.ShareDialog;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import backend.User;
import cn.net.liantigou.pdu.Pdu;
import es.voghdev.pdfviewpager.library.PDFViewPager;

@RunWith(RobolectricTestRunner.class)
public class StudyTest {
    private Host host;
    private User user;

    /**
     * The courses passed go to own for the new user; the audio and ebook tests pass none.
     */
    private void signIn(String... owned) {
        host = new Host();
        user = host.signIn("13800000551", "kjzc");
        own(user, owned);
    }

    /** Opens a lesson of a course as its contents do. */
    private void study(String id, String type, String course) {
        // The host is refreshed before the link runs, after the test has set up the user's record.
        host.refresh();
        // The course number fills both productNo and productItemNo, and live_status is 1 for every
        // lesson opened here.
        host.run("openUnit://study?id=" + id + "&type=" + type + "&productType=course&productNo=" + course + "&productItemNo=" + course + "&live_status=1");
    }

    /** What the page queued to submit (every 5 s) of where the user got to in this lesson. */
    private JSONObject queued(String lesson) {
        // Waits up to 100 settles of 100 ms each, about 10 s, for the queue to mention the lesson;
        // String.valueOf turns an unset entry into "null", so the check fails and the loop keeps
        // waiting.
        for (int i = 0; i < 100 && !String.valueOf(Pdu.dp.get("s.all")).contains(lesson); i++) host.settle(100);
        JSONObject queued = JSONObject.parseObject(Pdu.dp.get("s.all"));
        // Each queued entry has a datas object keyed by lesson id; the first entry holding this
        // lesson wins, and null means none did.
        for (String key : queued.keySet()) {
            JSONObject datas = queued.getJSONObject(key).getJSONObject("datas");
            if (datas != null && datas.containsKey(lesson)) return datas.getJSONObject(lesson);
        }
        return null;
    }

    @Test
    public void aVideoPlaysFromWhereTheUserGotToQueuesItAndIsCached() {
        signIn("c1");
        // look holds how far the user got, in seconds: 97 here, so the player reads playing at 97s
        // and the queued record has times 97.
        user.look.put("c1v1", 97);
        study("c1v1", "vod", "c1");
        VideoStudyActivity page = host.front(VideoStudyActivity.class);
        assertEquals("1.1 会计的概念与目标", host.text(R.id.tv_name));
        assertEquals(Arrays.asList("目录", "介绍"), titles(page.adapter));
        assertEquals("1.1 会计的概念与目标\n" + Host.server.state.base + "files/media/c1v1.mp4\n播放中 97s", texts(host.view(R.id.player_view)).get(0));
        assertEquals(JSONObject.parseObject("{'type':'vod','times':97,'item_no':'c1'}"), queued("c1v1"));
        // Clearing look and refreshing sends the queued progress, which puts 97 back on the
        // server's record.
        user.look.clear();
        host.refresh();
        assertEquals(97, user.look.getIntValue("c1v1"));
        // The cache button opens the download preparation page for course c1 with this lesson
        // pre-checked.
        host.view(R.id.btn_cache).performClick();
        Intent cache = next(DownloadPrepareActivity.class);
        assertEquals(Arrays.asList("c1", "c1v1"), Arrays.asList(cache.getStringExtra("productNo"), cache.getStringExtra("checkId")));
        page.finish(); // its ticker stops, before the next test's data pool
        host.settle();
    }

    @Test
    public void aLiveClassChatsAndPausesForACall() {
        signIn("c2");
        study("c2l1", "live", "c2");
        LiveStudyActivity page = host.front(LiveStudyActivity.class);
        // The chat tab's title is read from the tab layout and counts one in the room; the intro
        // title comes from the pager adapter.
        assertEquals(Arrays.asList("聊天室 (1)", "介绍"), Arrays.asList(tabTitles(host.view(R.id.tabLayout)).get(0), page.adapter.getPageTitle(1)));
        EditText message = host.view(R.id.edit_message);
        message.setText("老师好");
        // The keyboard's send action posts the message; the first chat row then shows "u" plus the
        // user id and the text, and the input box is emptied.
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        host.settle();
        RecyclerView chat = host.view(R.id.recyclerView);
        assertTrue(texts(row(chat, 0)).containsAll(Arrays.asList("u" + user.id, "老师好")));
        assertEquals("", message.getText().toString());
        host.view(R.id.btn_chat_share).performClick();
        assertNotNull(popup(page, ShareDialog.class));

        // The permission is granted and a phone-state broadcast is sent before the shadow
        // telephony's call state is changed.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        page.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
        host.settle();
        TelephonyManager phone = (TelephonyManager) page.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both pause the live player and idle resumes it, as the label on the
        // player view shows.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.settle();
        assertTrue(texts(host.view(R.id.player_view)).get(0).endsWith("已暂停"));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        host.settle();
        assertTrue(texts(host.view(R.id.player_view)).get(0).endsWith("直播中"));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK); // a call made from here
        host.settle();
        assertTrue(texts(host.view(R.id.player_view)).get(0).endsWith("已暂停"));
    }

    @Test
    public void audioPlaysAndQueuesTheListeningTime() {
        signIn();
        user.look.put("c1a1", 42);
        String url = Host.server.state.base + "files/media/c1a1.mp3";
        // Registers the audio URL with the shadow player as 120000 ms long with no preparation
        // delay, so the length reads 02:00 and the 42 s from look reads 00:42.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        study("c1a1", "voice", "c1");
        VoiceStudyActivity page = host.front(VoiceStudyActivity.class);
        assertEquals("音频课", ((CommonTitleBar) host.view(R.id.titleBar)).getCenterTextView().getText().toString());
        assertEquals(Arrays.asList("会计概述音频精讲", "00:42", "02:00"), Arrays.asList(host.text(R.id.tv_name), host.text(R.id.tv_seek_progress), host.text(R.id.tv_seek_max)));
        assertTrue(page.player.mediaPlayer.isPlaying());
        assertEquals(JSONObject.parseObject("{'type':'voice','times':42,'item_no':'c1'}"), queued("c1a1"));
        // The start button toggles playback, so here it pauses the playing audio.
        host.view(R.id.btn_start).performClick();
        assertFalse(page.player.mediaPlayer.isPlaying());
        user.look.clear();
        host.refresh();
        assertEquals(42, user.look.getIntValue("c1a1"));
    }

    @Test
    public void anEbookIsFetchedAndShown() throws IOException {
        signIn();
        host.refresh();
        host.run("openUnit://course?no=c1");
        // Row 11 of the list in the course page's second fragment opens the ebook lesson.
        row((RecyclerView) view(host.front(CourseActivity.class).adapter.getItem(1), R.id.recyclerView), 11).performClick();
        host.settle();
        host.front(EbookStudyActivity.class);
        // The PDF is fetched in the background, so this waits up to 50 settles of 100 ms for the
        // pager to get an adapter.
        for (int i = 0; i < 50 && ((PDFViewPager) host.view(R.id.pdfViewPager)).getAdapter() == null; i++) host.settle(100);
        assertEquals("第一章电子讲义", ((CommonTitleBar) host.view(R.id.titleBar)).getCenterTextView().getText().toString());
        // The cached copy must equal the stub server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/media/c1b1.pdf").toPath()), Files.readAllBytes(new File(Host.app().getCacheDir(), "c1b1.pdf").toPath()));
        // The pages are drawn by PdfRenderer, which has no implementation under Robolectric: none shown here.
        assertNotNull(((PDFViewPager) host.view(R.id.pdfViewPager)).getAdapter());
    }
}
