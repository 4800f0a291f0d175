/*
 * Robolectric tests of the my-downloads pages. The cached helper caches every video of one course
 * through the course page's download screen, waits until all are complete, and opens my downloads.
 * For an owned course, the tests play one video, delete one, and clear the rest. For a course the
 * user doesn't own, a tap opens the course page and the whole entry is deleted.
 */
package com.pririlor.zhidian.units.mydownload;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.course.Courses.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.course.page.CourseActivity;
import com.pririlor.zhidian.units.download.model.DownloadModule;
import com.pririlor.zhidian.units.download.page.DownloadPrepareActivity;
import com.pririlor.zhidian.units.download.page.DownloadPrepareFragment;
import com.pririlor.zhidian.units.mydownload.page.DownloadCourseActivity;
import com.pririlor.zhidian.units.mydownload.page.DownloadCourseDetailsActivity;
import com.pririlor.zhidian.units.study.page.VideoStudyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadTest {
    /**
     * Set by cached, so each test calls cached before using host.
     */
    private Host host;

    /** The videos of a course the user may cache, all cached; then my downloads in front. */
    private RecyclerView cached(String group, String course, int videos, String... owned) {
        host = new Host();
        own(host.signIn("13800000531", group), owned);
        host.refresh();
        downloads(host, 0);
        host.run("openUnit://course?no=" + course);
        // Opens the download-prepare screen from the course page; its first fragment lists every
        // video.
        cacheButton(host.front()).performClick();
        host.settle();
        DownloadPrepareFragment all = (DownloadPrepareFragment) host.front(DownloadPrepareActivity.class).adapter.getItem(0);
        // Checks every video and starts caching them together.
        view(all, R.id.tv_check_all).performClick();
        view(all, R.id.btn_handle).performClick();
        // Caching finishes on other threads, so this waits until the completed count equals the
        // expected number of videos.
        untilRequeued(host, () -> DownloadModule.getInstance().getAllCompleteTask2VCache().size() == videos);
        host.run("openUnit://mydownload");
        host.front(DownloadCourseActivity.class);
        return host.view(R.id.recyclerView);
    }

    @Test
    public void anOwnedCoursesVideosArePlayedDeletedAndCleared() {
        RecyclerView courses = cached("kjzc", "c1", 3, "c1");
        assertEquals(Arrays.asList("我的下载", "正在缓存"), Arrays.asList(host.text(R.id.tv_title), host.text(R.id.btn_cacheing)));
        // The course row sums its cached videos: 3 videos and 258.50M in all.
        assertEquals(Arrays.asList("初级会计实务精讲班", "已缓存3个视频    共258.50M"), texts(row(courses, 0)).subList(0, 2));
        row(courses, 0).findViewById(R.id.linear_parent).performClick();
        host.settle();
        host.front(DownloadCourseDetailsActivity.class);
        assertEquals(Arrays.asList("初级会计实务精讲班", "已缓存3个视频    共258.50M"), Arrays.asList(host.text(R.id.tv_name), host.text(R.id.tv_cache_videos)));
        RecyclerView videos = host.view(R.id.recyclerView);
        assertEquals(Arrays.asList("1.1 会计的概念与目标", "32:15    86.2M"), texts(row(videos, 0)).subList(0, 2));

        row(videos, 0).findViewById(R.id.linear_parent).performClick();
        JSONObject play = opened(VideoStudyActivity.class);
        // Playing a cached video passes its id, the vod type, the course number and live_status 3.
        assertEquals(Arrays.asList("c1v1", "vod", "c1", "3"), Arrays.asList(play.getString("id"), play.getString("type"), play.getString("productNo"), play.getString("live_status")));
        row(videos, 0).findViewById(R.id.img_delete_bg).performClick();
        // The row goes away at once, but the download module removes the file asynchronously,
        // hence the wait for 2.
        assertEquals(2, videos.getAdapter().getItemCount());
        assertTrue(until(host, () -> DownloadModule.getInstance().getAllCompleteTask2VCache().size() == 2));
        host.view(R.id.btn_to_course).performClick();
        assertEquals("c1", opened(CourseActivity.class).getString("no"));

        // Confirm clears every cached video of the course; once settled the course leaves my
        // downloads.
        host.view(R.id.btn_confirm).performClick();
        assertTrue(DownloadModule.getInstance().getAllCompleteTask2VCache().isEmpty()); // before Aria's own thread cancels
        host.settle();
        host.front(DownloadCourseActivity.class);
        assertEquals(0, courses.getAdapter().getItemCount());
    }

    @Test
    public void aCourseNotOwnedOpensItsPageAndIsDeleted() {
        // The user owns nothing here, so tapping the row opens the course page instead of the
        // cached-video details.
        RecyclerView courses = cached("zjkj", "c4", 1);
        assertEquals("已缓存1个视频    共132.00M", texts(row(courses, 0)).get(1));
        row(courses, 0).findViewById(R.id.linear_parent).performClick();
        assertEquals("c4", opened(CourseActivity.class).getString("no"));
        row(courses, 0).findViewById(R.id.fl_delete).performClick();
        assertEquals(0, courses.getAdapter().getItemCount());
        // The module's cache empties asynchronously after the row is deleted.
        assertTrue(until(host, () -> DownloadModule.getInstance().getAllCompleteTask2VCache().isEmpty()));
    }
}
