/*
 * Robolectric tests of the clock-in task unit: the task list by tab, joining a task, its
 * day-by-day details, clocking in today or for a missed day with text, photos, video or voice, the
 * paged and likable results, the ranking page, and the server's clock-in rules. UI steps go
 * through a Host and its links. call posts straight to the stub server's handler with a new
 * session token for a user, to seed clock-ins or check rule messages without any page. details
 * joins tasks and opens the first task's details, and pick answers the picture picker with chosen
 * files as its result. Each test builds its own Host, and some register extra users on the server
 * state alone.
 */
package com.pririlor.zhidian.units.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzx.starrysky.StarrySky;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.task.page.ClockInActivity;
import com.pririlor.zhidian.units.task.page.TaskActivity;
import com.pririlor.zhidian.units.task.page.TaskDetailsActivity;
import com.pririlor.zhidian.units.task.page.TaskItemFragment;
import com.pririlor.zhidian.units.task.page.TaskResultActivity;
import com.pririlor.zhidian.units.task.page.TaskResultItemFragment;
import com.pririlor.zhidian.units.webview.page.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /** The list of the first page (tab) of this kind in the page in front. */
    private static RecyclerView list(Host host, Class<? extends Fragment> page) {
        for (Fragment f : ((FragmentActivity) host.front()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.requireView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A signed-in user who has joined these tasks, on the details of the first. */
    private static User details(Host host, String mobile, String... tasks) {
        // Tasks are added to the user's record before the list opens, so they show as joined; row
        // 0 is then the first joined task, since joined tasks come first in the list.
        User user = host.signIn(mobile, "kjzc");
        for (String task : tasks) user.tasks.add(task);
        host.run("openUnit://task");
        Host.row(list(host, TaskItemFragment.class), 0).performClick();
        host.settle();
        host.front(TaskDetailsActivity.class);
        return user;
    }

    /** Picks these files in the picture picker in front, as the user would. */
    private static void pick(Host host, File... files) {
        Activity picker = host.front(PictureSelectorActivity.class);
        // Each file becomes a LocalMedia with the same path and real path, and the picker returns
        // them all with RESULT_OK.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File f : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(f.getPath());
            media.setRealPath(f.getPath());
            picked.add(media);
        }
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Finishing the picker and settling delivers the result back to the page that started it.
        picker.finish();
        host.settle();
    }

    /**
     * Writes the name's own bytes so each file is non-empty, in the app's cache directory; an
     * existing file of that name is overwritten.
     */
    private static File file(String name) throws IOException {
        File f = new File(Host.app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes());
        }
        return f;
    }

    private static JSONObject call(String path, User user, String data) {
        // The body is {"token":…,"data":…} with data inserted as raw JSON; the reply's rt object
        // is returned, and its d.msg carries any rule message.
        return JSON.parseObject(Host.server.handle(path, "{\"token\":\"" + Host.server.state.newSession(user) + "\",\"data\":" + data + "}")).getJSONObject("rt");
    }

    @Test
    public void myTasksByTab() {
        Host host = new Host();
        User user = host.signIn("13900000041", "kjzc");
        // The user joins t2 only, leaving t1 and t3 waiting; t4 is over.
        user.tasks.add("t2");
        host.run("openUnit://task");
        host.front(TaskActivity.class);
        RecyclerView all = list(host, TaskItemFragment.class);
        // Doing t2, a separator, then waiting t1 and t3 (t4 has ended).
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals("经济法每日一练", text(Host.row(all, 0), R.id.tv_title));
        // The joined task offers to clock in and the waiting one in row 2 offers to join.
        assertEquals("去打卡", text(Host.row(all, 0), R.id.btn_handle));
        assertEquals("加入打卡", text(Host.row(all, 2), R.id.btn_handle));
    }

    @Test
    public void joiningAWaitingTaskOpensItsDetails() {
        Host host = new Host();
        User user = host.signIn("13900000042", "kjzc");
        host.run("openUnit://task");
        // With no task joined, row 0 is waiting t1, and tapping it joins the task before its
        // details open.
        Host.row(list(host, TaskItemFragment.class), 0).performClick();
        host.settle();
        host.front(TaskDetailsActivity.class);
        assertTrue(user.tasks.contains("t1"));
        assertEquals("21天会计实务打卡", host.text(R.id.tv_title));
    }

    @Test
    public void detailsShowTheDaysAndProgress() {
        Host host = new Host();
        User user = host.signIn("13900000043", "kjzc");
        user.tasks.add("t1");
        // Seeds one clock-in dated five days back; s of 1 means the server took it.
        assertEquals(1, call("task/save", user, "{\"id\":\"t1\",\"time\":\"" + LocalDate.now().minusDays(5) + "\",\"content\":\"第一天\"}").getIntValue("s"));
        host.run("openUnit://task");
        Host.row(list(host, TaskItemFragment.class), 0).performClick();
        host.settle();
        // Rows are days: row 0 is the seeded day five days ago and is clocked, row 1 is a missed
        // day, and row 5 is today, still to be clocked, so the button is enabled.
        assertEquals("已累计打卡1/21天", host.text(R.id.tv_clock_tips));
        assertEquals("已打卡", text(host.row(R.id.recyclerView, 0), R.id.tv_tips));
        assertEquals("未打卡", text(host.row(R.id.recyclerView, 1), R.id.tv_tips));
        assertEquals("待打卡", text(host.row(R.id.recyclerView, 5), R.id.tv_tips));
        assertEquals("立即打卡", host.text(R.id.btn_clock));
        assertTrue(host.view(R.id.btn_clock).isEnabled());
    }

    @Test
    public void clockInTodayWithTextAndPhotos() throws Exception {
        Host host = new Host();
        User user = details(host, "13900000044", "t1");
        host.click(R.id.btn_clock);
        host.front(ClockInActivity.class);
        host.type(R.id.edit_content, "今天做完了第一章");
        // Row 0 of the media options opens the picture picker.
        host.row(R.id.recyclerView, 0).performClick();
        host.settle();
        pick(host, file("a.jpg"), file("b.jpg"));
        host.front(ClockInActivity.class);
        // Picked photos fill the grid; with two in it, child 2 adds another photo and opens the
        // picker again.
        assertEquals(View.VISIBLE, host.view(R.id.gridView).getVisibility());
        ((ViewGroup) host.view(R.id.gridView)).getChildAt(2).performClick();
        host.settle();
        pick(host, file("c.jpg"));
        host.click(R.id.btn_clock_in);
        host.front(TaskDetailsActivity.class);
        // After submitting, today's button reads done and is disabled.
        assertEquals("今日已完成", host.text(R.id.btn_clock));
        assertFalse(host.view(R.id.btn_clock).isEnabled());
        // The server keeps the record with today's date, the text, three images in pick order,
        // each stored under a name ending in an underscore and the original file name, and the
        // user's id.
        JSONObject record = Host.server.state.clockIns.get(0);
        assertEquals(LocalDate.now().toString(), record.getString("date"));
        assertEquals("今天做完了第一章", record.getString("content"));
        assertEquals(3, record.getJSONArray("img").size());
        assertTrue(record.getJSONArray("img").getString(1).endsWith("_b.jpg"));
        assertEquals(user.id, record.getString("user"));
    }

    @Test
    public void aMissedDayIsMadeUp() {
        Host host = new Host();
        details(host, "13900000045", "t1");
        // Row 2 is three days ago, since row 0 is five days back; it is a missed day, so the
        // clock-in made from it is dated today minus 3.
        host.row(R.id.recyclerView, 2).performClick();
        host.settle();
        host.front(ClockInActivity.class);
        host.type(R.id.edit_content, "补卡");
        host.click(R.id.btn_clock_in);
        host.front(TaskDetailsActivity.class);
        assertEquals("已打卡", text(host.row(R.id.recyclerView, 2), R.id.tv_tips));
        assertEquals(LocalDate.now().minusDays(3).toString(), Host.server.state.clockIns.get(0).getString("date"));
    }

    @Test
    public void clockInWithAVideo() throws Exception {
        Host host = new Host();
        details(host, "13900000046", "t1");
        host.click(R.id.btn_clock);
        // Row 1 of the media options picks a video; the saved video name ends with an underscore
        // and the original file name.
        host.row(R.id.recyclerView, 1).performClick();
        host.settle();
        pick(host, file("clip.mp4"));
        assertEquals(View.VISIBLE, host.view(R.id.relative_video).getVisibility());
        host.click(R.id.btn_clock_in);
        host.front(TaskDetailsActivity.class);
        assertTrue(Host.server.state.clockIns.get(0).getString("video").endsWith("_clip.mp4"));
    }

    @Test
    public void aVoiceClipIsRecordedPlayedAndSent() {
        Host host = new Host();
        details(host, "13900000047", "t1");
        host.click(R.id.btn_clock);
        // Recording needs RECORD_AUDIO, granted before the voice option in row 2 is chosen.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.row(R.id.recyclerView, 2).performClick();
        host.settle();
        // The first tap starts recording and the second stops it, which shows the recorded clip.
        host.click(R.id.btn_record_start);
        host.click(R.id.btn_record_start);
        assertEquals(View.VISIBLE, host.view(R.id.frame_audio).getVisibility());
        // The play button toggles the StarrySky player between playing and paused; the clip is
        // sent as an .aac file.
        host.click(R.id.btn_audio_play);
        assertTrue(StarrySky.with().isPlaying());
        host.click(R.id.btn_audio_play);
        assertTrue(StarrySky.with().isPaused());
        host.click(R.id.btn_clock_in);
        host.front(TaskDetailsActivity.class);
        assertTrue(Host.server.state.clockIns.get(0).getString("voice").endsWith(".aac"));
    }

    @Test
    public void resultsByTabPagedAndLiked() {
        Host host = new Host();
        // Eleven other users clock in today with texts 打卡0 to 打卡10, in that order.
        for (int i = 0; i < 11; i++) {
            User other = Host.server.state.register(String.format("139000001%02d", i));
            other.tasks.add("t1");
            call("task/save", other, "{\"id\":\"t1\",\"time\":\"" + LocalDate.now() + "\",\"content\":\"打卡" + i + "\"}");
        }
        details(host, "13900000048", "t1");
        host.click(R.id.btn_clock_result);
        host.front(TaskResultActivity.class);
        RecyclerView results = list(host, TaskResultItemFragment.class);
        // The first page holds 10 results, newest first, so row 0 is the eleventh clock-in.
        assertEquals(10, results.getAdapter().getItemCount());
        assertEquals("打卡10", text(Host.row(results, 0), R.id.tv_content));
        // The user scrolls to the end of a screenful of rows: the next page loads.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 800);
        results.scrollBy(0, 100000);
        host.settle();
        // The next page adds the remaining one: 10 + 1 = 11.
        assertEquals(11, results.getAdapter().getItemCount());
        // Liking row 0 adds the user to the praised list of clock-in 10, the last one saved; a
        // second tap removes the user again.
        Host.row(results, 0).findViewById(R.id.tv_like).performClick();
        host.settle();
        assertEquals("赞 1", text(Host.row(results, 0), R.id.tv_like));
        assertEquals(1, Host.server.state.clockIns.get(10).getJSONArray("praised").size());
        Host.row(results, 0).findViewById(R.id.tv_like).performClick();
        host.settle();
        assertEquals("赞 0", text(Host.row(results, 0), R.id.tv_like));
        assertTrue(Host.server.state.clockIns.get(10).getJSONArray("praised").isEmpty());
    }

    @Test
    public void theRankingPageOpens() {
        Host host = new Host();
        User user = details(host, "13900000049", "t1");
        host.click(R.id.tv_task_rank);
        // The ranking link carries the task id and the uniquecode from the user's profile.
        assertTrue(host.front(WebActivity.class).getUrl().endsWith("/files/task_rank.html?id=t1&code=" + user.profile().getString("uniquecode")));
        call("task/save", user, "{\"id\":\"t1\",\"time\":\"" + LocalDate.now() + "\",\"content\":\"x\"}");
        // After one clock-in, task/rank lists this user first, with 1 day, and marks the row as
        // theirs.
        JSONObject first = call("task/rank", user, "{\"id\":\"t1\",\"code\":\"" + user.profile().getString("uniquecode") + "\"}").getJSONObject("d").getJSONArray("data").getJSONObject(0);
        assertEquals(1, first.getIntValue("days"));
        assertTrue(first.getBooleanValue("mine"));
    }

    @Test
    public void clockInRules() {
        // A Host is built only to set up the stub server; the user is registered on the server
        // without signing in to the app.
        new Host();
        User user = Host.server.state.register("13900000050");
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        // The rules checked in order: saving needs the task joined, joining twice or joining ended
        // t4 is refused, tomorrow is too early, t2 allows no make-up for yesterday, and content is
        // required. A valid save returns no message, and a second save on the same day is refused,
        // so the valid save must come before that check.
        assertEquals("您尚未加入该任务", msg("task/save", user, "t1", today, "x"));
        call("task/apply", user, "{\"id\":\"t1\"}");
        call("task/apply", user, "{\"id\":\"t2\"}");
        assertEquals("您已加入该任务", call("task/apply", user, "{\"id\":\"t1\"}").getJSONObject("d").getString("msg"));
        assertEquals("任务已结束", call("task/apply", user, "{\"id\":\"t4\"}").getJSONObject("d").getString("msg"));
        assertEquals("还未到打卡日期", msg("task/save", user, "t1", LocalDate.now().plusDays(1).toString(), "x"));
        assertEquals("该任务不支持补卡", msg("task/save", user, "t2", yesterday, "x"));
        assertEquals("请填写打卡内容", msg("task/save", user, "t1", today, ""));
        assertEquals(null, msg("task/save", user, "t1", today, "x"));
        assertEquals("该日已打卡", msg("task/save", user, "t1", today, "y"));
    }

    /**
     * Builds a save body from task, day and content and returns d.msg, which is null for an
     * accepted save.
     */
    private static String msg(String path, User user, String task, String day, String content) {
        return call(path, user, "{\"id\":\"" + task + "\",\"time\":\"" + day + "\",\"content\":\"" + content + "\"}").getJSONObject("d").getString("msg");
    }
}
