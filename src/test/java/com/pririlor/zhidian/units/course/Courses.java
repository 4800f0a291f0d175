package com.pririlor.zhidian.units.course;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsReceiver;
import com.arialyy.aria.core.queue.DTaskQueue;
import com.arialyy.aria.core.scheduler.TaskSchedulers;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.download.model.DownloadModule;
import com.pririlor.zhidian.widget.adapter.FragmentTitlePagerAdapter;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.User;

/** For the course, study and download tests: owned courses, downloads, the page asked for next. */
public class Courses {
    public static List<String> titles(FragmentTitlePagerAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getPageTitle(i)));
        return out;
    }

    /** The user holds these courses (before signing in, or before the pool is next refreshed). */
    public static User own(User user, String... nos) {
        JSONArray owned = new JSONArray();
        for (String no : nos) owned.add(new JSONObject(true).fluentPut("key", no).fluentPut("expiry", "永久有效"));
        user.p.getJSONObject("virtual_goods").put("course", owned);
        return user;
    }

    /** Aria as the app's start leaves it, without earlier tests' tasks; storage granted; at most maxSpeed KB/s (0: no limit). */
    public static void downloads(Host host, int maxSpeed) {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        ShadowStatFs.registerStats(Host.app().getFilesDir(), 100000, 100000, 100000);
        Aria.init(Host.app());
        for (AbsReceiver receiver : AriaManager.getInstance().getReceiver().values()) TaskSchedulers.getInstance().unRegister(receiver.obj);
        // Aria is one per process, the app one per test: the last test's tasks (same urls) must be at rest first.
        DTaskQueue.getInstance().stopAllTask();
        until(host, () -> DTaskQueue.getInstance().getCurrentExePoolNum() == 0);
        Aria.download(Courses.class).removeAllTask(true);
        // no task waits for another; a failed task fails at once (Aria's own 10 retries 2 s apart outlast untilRequeued)
        Aria.get(Host.app()).getDownloadConfig().setMaxSpeed(maxSpeed).setMaxTaskNum(5).setReTryNum(0);
    }

    /** Lets the app run until the condition holds (Aria works on its own threads), for at most 30 s. */
    public static boolean until(Host host, BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) host.settle(100);
        return condition.getAsBoolean();
    }

    /**
     * As until(), but a failed download is deleted and its video queued again, as a user does: Aria
     * may start a task twice when several are queued at once, and the task then fails for good.
     */
    public static boolean untilRequeued(Host host, BooleanSupplier condition) {
        return until(host, () -> {
            for (DownloadModule task : DownloadModule.getInstance().getAllNotCompleteTask()) {
                if (task.getTaskState() != 0) continue;
                task.cancel();
                until(host, () -> DownloadModule.getInstance().getAllNotCompleteTask().stream().noneMatch(left -> left.taskId == task.taskId));
                DownloadModule.getInstance().download(task.data);
            }
            return condition.getAsBoolean();
        });
    }

    /** The course page's cache button (the first of the title bar's right icons). */
    public static View cacheButton(Activity page) {
        return ((ViewGroup) ((CommonTitleBar) page.findViewById(R.id.titleBar)).getRightCustomView()).getChildAt(0);
    }

}
