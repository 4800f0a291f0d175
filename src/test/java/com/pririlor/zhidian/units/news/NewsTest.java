/*
 * Robolectric tests of the news tab. They check the tab's categories, paging as the list scrolls,
 * and the article page that opens from a row. The server's category list is also called directly
 * to check filtering by subject group, the omitted content field, and the error for a missing
 * category.
 */
package com.pririlor.zhidian.units.news;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.course_list.page.NewsFragment;
import com.pririlor.zhidian.units.news.page.NewsItemFragment;
import com.pririlor.zhidian.units.webview.page.WebActivity;
import com.pririlor.zhidian.widget.ControlGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Arrays;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.User;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Tab 1 of the bottom control group is news; settle lets its first page load before the list
     * is read.
     */
    private Host start(String group) {
        Host host = new Host();
        host.signIn("13800000301", group);
        host.launch();
        ((ControlGroup) host.view(R.id.controlGroup)).getTab(1).performClick();
        host.settle();
        return host;
    }

    private static RecyclerView list(Host host) {
        return view(tab(host, NewsItemFragment.class), R.id.recyclerView);
    }

    @Test
    public void newsByCategoryIsPagedAsTheListScrolls() {
        Host host = start("kjzc");
        TabLayout tabs = view(tab(host, NewsFragment.class), R.id.tabLayout);
        assertEquals(Arrays.asList("考试动态", "备考指南", "政策解读"), tabTitles(tabs));
        RecyclerView list = list(host);
        // The first page gives 10 items; one scroll to the end adds the last 3, and a further
        // scroll adds none since no pages are left.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("2027年初级会计职称考试报名时间公布", texts(row(list, 0)).get(0));
        list.scrollBy(0, 100000);
        host.settle();
        assertEquals(13, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        host.settle();
        assertEquals(13, list.getAdapter().getItemCount());
    }

    @Test
    public void anArticleOpensItsPage() throws Exception {
        Host host = start("kjzc");
        row(list(host), 0).performClick();
        String url = opened(WebActivity.class).getString("url");
        assertTrue(url, url.endsWith("news/detail?id=1021"));
        // Reads the page at the article's url and checks that it shows the article's heading.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("<h3>2027年初级会计职称考试报名时间公布</h3>"));
        }
    }

    @Test
    public void theServerListsACategoryForTheUsersGroup() {
        Host host = new Host();
        User user = Host.server.state.register("13800000302");
        user.profile().put("subjectgroup", "zjkj");
        String token = Host.server.state.newSession(user);
        // For group zjkj, only items whose sg_key is empty or holds zjkj are returned, 9 on page 1
        // and none on page 2.
        JSONArray first = list(token, "{\"gid\":\"1\",\"page\":1}");
        assertEquals(9, first.size());
        assertTrue(first.stream().allMatch(o -> {
            JSONArray sg = ((JSONObject) o).getJSONArray("sg_key");
            return sg.isEmpty() || sg.contains("zjkj");
        }));
        // List items carry no content; the full text is given only by the article page.
        assertFalse(first.getJSONObject(0).containsKey("content"));
        assertEquals(0, list(token, "{\"gid\":\"1\",\"page\":2}").size());
        // An unknown category gives an empty list, while a missing gid gives an error message.
        assertEquals(0, list(token, "{\"gid\":\"9\",\"page\":1}").size());
        assertEquals("缺少资讯分类", call("news/listInfo", token, "{\"page\":1}").getJSONObject("d").getString("msg"));
    }

    private static JSONArray list(String token, String data) {
        return call("news/listInfo", token, data).getJSONObject("d").getJSONArray("data");
    }
}
