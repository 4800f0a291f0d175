/*
 * A Robolectric test of the my-courses page. The user owns c2 and c1, and a refresh lets the app
 * load them. The page must list both with their details, start c1 from its row, and open the study
 * history and downloads pages from its two buttons.
 */
package com.pririlor.zhidian.units.mycourse;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static com.pririlor.zhidian.units.course.Courses.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.course.page.CourseActivity;
import com.pririlor.zhidian.units.history.page.HistoryCourseActivity;
import com.pririlor.zhidian.units.mycourse.page.MyCourseActivity;
import com.pririlor.zhidian.units.mydownload.page.DownloadCourseActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCourseTest {
    @Test
    public void myCoursesStartAndLeadToHistoryAndDownloads() {
        Host host = new Host();
        // Ownership is granted on the server, so refresh is needed before the page can load it;
        // the assertions expect c1 in row 1.
        own(host.signIn("13800000541", "kjzc"), "c2", "c1");
        host.refresh();
        host.run("openUnit://mycourse");
        host.front(MyCourseActivity.class);
        assertEquals("我的课程", ((CommonTitleBar) host.view(R.id.titleBar)).getCenterTextView().getText().toString());
        RecyclerView list = host.view(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("初级会计实务精讲班", "教材逐章精讲，配套练习与直播答疑", "永久有效")));
        row(list, 1).findViewById(R.id.btn_start).performClick();
        // The start button opens the course page with that row's course number.
        assertEquals("c1", opened(CourseActivity.class).getString("no"));
        assertEquals(Arrays.asList("学习记录", "我的下载"), Arrays.asList(host.text(R.id.btn_history), host.text(R.id.btn_download)));
        host.view(R.id.btn_history).performClick();
        opened(HistoryCourseActivity.class);
        host.view(R.id.btn_download).performClick();
        opened(DownloadCourseActivity.class);
    }
}
