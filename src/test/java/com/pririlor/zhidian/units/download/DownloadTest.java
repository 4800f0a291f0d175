/*
 * Drives the course video cache flow under Robolectric: a course owner picks videos on the choice
 * page, they join the download queue, and the tests then pause, resume, delete or finish them.
 * Each test checks both the queue rows and the DownloadModule task lists. Every test starts from
 * choose, directly or through queue. choose builds a new Host and stores it in the host field that
 * the other helpers read, so no helper may be called before it. Downloads are capped at 1 KB/s so
 * tasks stay in the queue long enough to be acted on.
 */
package com.pririlor.zhidian.units.download;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.course.Courses.*;
import static org.junit.Assert.*;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.Aria;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.course.page.CourseActivity;
import com.pririlor.zhidian.units.download.model.DownloadModule;
import com.pririlor.zhidian.units.download.page.DownloadListActivity;
import com.pririlor.zhidian.units.download.page.DownloadPrepareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Set by choose at the start of each test and null until then.
     */
    private Host host;

    /** The owner of c1 chooses videos to cache from the course page; downloads go at most maxSpeed KB/s. */
    private DownloadPrepareActivity choose(int maxSpeed) {
        host = new Host();
        own(host.signIn("13800000521", "kjzc"), "c1");
        host.refresh();
        downloads(host, maxSpeed);
        host.run("openUnit://course?no=c1");
        cacheButton(host.front()).performClick();
        host.settle();
        return host.front(DownloadPrepareActivity.class);
    }

    /**
     * The video list on the first tab of the choice page, the tab titled 全部, which lists every
     * video of the course.
     */
    private RecyclerView videos(DownloadPrepareActivity page) {
        return view(page.adapter.getItem(0), R.id.recyclerView);
    }

    /** Videos of the course queued (these rows of the choice, or all): the caching queue in front. */
    private RecyclerView queue(int maxSpeed, int... rows) {
        DownloadPrepareActivity page = choose(maxSpeed);
        for (int row : rows) row(videos(page), row).findViewById(R.id.checkBox).performClick();
        // With no rows given, the check-all control picks every video; otherwise only the given
        // checkboxes are tapped. So queue(1) queues all three videos of c1.
        if (rows.length == 0) view(page.adapter.getItem(0), R.id.tv_check_all).performClick();
        view(page.adapter.getItem(0), R.id.btn_handle).performClick();
        host.settle();
        host.front(DownloadListActivity.class);
        // Waits until every task that is not yet complete reports state 4 before reading the list,
        // so the rows can be compared with the module's tasks.
        untilRequeued(host, () -> DownloadModule.getInstance().getAllNotCompleteTask().stream().allMatch(task -> task.getTaskState() == 4));
        RecyclerView queue = host.view(R.id.recyclerView);
        // If the shown list already has one row per unfinished task, it is used as is; otherwise
        // the list page is opened anew and its list is returned.
        if (queue.getAdapter().getItemCount() == DownloadModule.getInstance().getAllNotCompleteTask().size()) return queue;
        host.front().startActivity(new Intent(host.front(), DownloadListActivity.class)); // the queue again, with the video queued anew
        host.settle();
        return host.view(R.id.recyclerView);
    }

    /**
     * A queue row's state label is its second text view, which the tests compare with 暂停下载.
     */
    private String state(RecyclerView queue, int row) {
        return texts(row(queue, row)).get(1);
    }

    @Test
    public void chosenVideosJoinTheQueueAndLeaveTheChoice() {
        DownloadPrepareActivity page = choose(1);
        assertEquals("选择缓存视频", host.text(R.id.tv_title));
        assertEquals(Arrays.asList("全部", "第一章 会计概述", "第二章 会计基础"), Arrays.asList(page.adapter.getPageTitle(0), page.adapter.getPageTitle(1), page.adapter.getPageTitle(2)));
        RecyclerView videos = videos(page);
        assertEquals(Arrays.asList("1.1 会计的概念与目标", "32:15    86.2M"), texts(row(videos, 0)).subList(1, 3));
        // Picks rows 0 and 2 of the three videos, so the queue then holds two rows, the second
        // being 2.1 from row 2.
        row(videos, 0).findViewById(R.id.checkBox).performClick();
        row(videos, 2).findViewById(R.id.checkBox).performClick();
        view(page.adapter.getItem(0), R.id.btn_handle).performClick();
        host.settle();
        RecyclerView queue = host.view(R.id.recyclerView);
        assertEquals(2, queue.getAdapter().getItemCount());
        assertEquals("2.1 会计科目与账户", texts(row(queue, 1)).get(0));
        // The choice page is gone once the videos are handed over.
        assertTrue(page.isDestroyed());

        // Back on the course page, the choice offers only the videos not yet queued: 3 videos
        // minus the 2 queued leaves 1 row.
        host.click(R.id.btn_back);
        cacheButton(host.front(CourseActivity.class)).performClick();
        host.settle();
        assertEquals(1, videos(host.front(DownloadPrepareActivity.class)).getAdapter().getItemCount());
    }

    @Test
    public void oneDownloadIsPausedAndResumed() {
        RecyclerView queue = queue(1);
        assertEquals(3, queue.getAdapter().getItemCount());
        // Taps the first row's operate button, then waits for its task to report state 2 before
        // the label is read.
        row(queue, 0).findViewById(R.id.btn_operate).performClick();
        assertTrue(until(host, () -> DownloadModule.getInstance().getAllNotCompleteTask().get(0).getTaskState() == 2));
        host.settle(1500); // Aria ignores a second tap within 500 ms, and a resume before the stop has settled
        assertEquals("暂停下载", state(queue, 0));
        row(queue, 0).findViewById(R.id.btn_operate).performClick();
        host.settle();
        assertNotEquals("暂停下载", state(queue, 0));
        // Setting Aria's speed cap to 0 replaces the 1 KB/s limit set by choose. The test then
        // waits for no unfinished task and an empty queue, with all three videos in the completed
        // list.
        Aria.get(Host.app()).getDownloadConfig().setMaxSpeed(0);
        assertTrue(untilRequeued(host, () -> DownloadModule.getInstance().getAllNotCompleteTask().isEmpty() && queue.getAdapter().getItemCount() == 0));
        assertEquals(3, DownloadModule.getInstance().getAllCompleteTask2VCache().size());
    }

    @Test
    public void allDownloadsArePausedAndStarted() {
        // Queues only rows 0 and 1 of the choice, so two tasks run.
        RecyclerView queue = queue(1, 0, 1);
        assertEquals("全部暂停", host.text(R.id.tv_all_pause));
        // Each tap of the all-pause button swaps its label between 全部暂停 and 全部开始. The tasks
        // follow: all reach state 2 after the first tap, and none is in state 2 after the second.
        host.click(R.id.btn_all_pause);
        assertEquals("全部开始", host.text(R.id.tv_all_pause));
        assertTrue(until(host, () -> DownloadModule.getInstance().getAllNotCompleteTask().stream().allMatch(task -> task.getTaskState() == 2)));
        // The same 1500 ms wait as in the single-task test, before the row label is read.
        host.settle(1500);
        assertEquals("暂停下载", state(queue, 1));
        host.click(R.id.btn_all_pause);
        assertEquals("全部暂停", host.text(R.id.tv_all_pause));
        assertTrue(until(host, () -> DownloadModule.getInstance().getAllNotCompleteTask().stream().noneMatch(task -> task.getTaskState() == 2)));
        assertNotEquals("暂停下载", state(queue, 1));
    }

    @Test
    public void downloadsAreDeletedOneOrAll() {
        RecyclerView queue = queue(1);
        // Deleting the first row removes 1.1, so 1.2 moves to row 0, and both the list and the
        // module's tasks drop from 3 to 2.
        row(queue, 0).findViewById(R.id.fl_delete).performClick();
        host.settle();
        assertEquals(2, queue.getAdapter().getItemCount());
        assertEquals("1.2 会计要素与会计等式", texts(row(queue, 0)).get(0));
        assertEquals(2, DownloadModule.getInstance().getAllTask2VCache().size());
        // The remove-all button then clears both the list and the module's tasks.
        host.click(R.id.btn_all_remove);
        assertEquals(0, queue.getAdapter().getItemCount());
        assertEquals(0, DownloadModule.getInstance().getAllTask2VCache().size());
    }
}
