/*
 * Robolectric tests of the question set list screen. Each test signs a user in on the kjzc group,
 * opens the unit with an openUnit command, and reads the subject fragments held by the activity's
 * pager adapter. The helpers subject and names reach into page.adapter, so start or an equivalent
 * setup must run first. The tests check the tab titles, the sets listed under each subject, the
 * order filter dialog, the class tag labels, and that tapping a set opens its page with its
 * number.
 */
package com.pririlor.zhidian.units.question_set_list;

import static com.pririlor.zhidian.units.container.MainTabs.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.pdu.utils.SubjectHelper;
import com.pririlor.zhidian.units.course_list.dialog.OrderFilterDialog;
import com.pririlor.zhidian.units.question_set.page.QuestionSetActivity;
import com.pririlor.zhidian.units.question_set_list.page.QuestionSetItemFragment;
import com.pririlor.zhidian.units.question_set_list.page.QuestionSetListActivity;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class QuestionSetListTest {
    /**
     * Each test assigns this first, either through start or by building its own host, because
     * every helper reads it.
     */
    private Host host;
    private QuestionSetListActivity page;

    /**
     * Signs in a fixed test number on the kjzc group, opens the list unit and keeps the front
     * activity in page for subject and names to use.
     */
    private void start() {
        host = new Host();
        host.signIn("13800000631", "kjzc");
        host.run("openUnit://question_set_list");
        page = host.front(QuestionSetListActivity.class);
    }

    /**
     * Index i follows the tab order, so 0 is the first subject tab and 1 the second.
     */
    private QuestionSetItemFragment subject(int i) {
        return (QuestionSetItemFragment) page.adapter.getFragments().get(i);
    }

    /**
     * Collects the name text of every row in a subject's list, so a subject with no sets gives an
     * empty list instead of failing.
     */
    private List<String> names(int subject) {
        RecyclerView list = view(subject(subject), R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(((TextView) row(list, i).findViewById(R.id.tv_name)).getText().toString());
        return out;
    }

    @Test
    public void setsBySubjectAndTheSubjectIsKept() {
        start();
        assertEquals("题库", page.<CommonTitleBar>findViewById(R.id.titleBar).getCenterTextView().getText().toString());
        assertEquals(Arrays.asList("实务", "经济法"), tabTitles(host.view(R.id.tabLayout)));
        assertEquals(Arrays.asList("初级会计实务历年真题"), names(0));
        assertEquals(Arrays.asList("经济法基础章节练习"), names(1));
        ((TabLayout) host.view(R.id.tabLayout)).getTabAt(1).select();
        // Lets the tab selection take effect before the stored subject key is read.
        host.settle();
        // Selecting the second tab stores its subject key as the user's choice.
        assertEquals("jjfj", SubjectHelper.getUserChoosedKey());
    }

    @Test
    public void anOrderFiltersEverySubjectAndClassTagsShowOnDemand() {
        start();
        host.view(R.id.btn_order).performClick();
        host.settle();
        // After settle runs the click, popup finds the order dialog on the page by its class.
        OrderFilterDialog dialog = popup(page, OrderFilterDialog.class);
        // Row 4 is the option whose label then shows on the order button; with it chosen, the
        // first subject has no sets left and the second keeps its one set.
        row((RecyclerView) dialog.findViewById(R.id.recyclerView), 4).performClick();
        host.settle();
        assertEquals("只看免费", host.text(R.id.btn_order));
        assertEquals(0, names(0).size());
        assertEquals(Arrays.asList("经济法基础章节练习"), names(1));
        // The tag rows stay hidden until the menu button is clicked.
        assertEquals(View.GONE, view(subject(0), R.id.labels).getVisibility());
        host.view(R.id.img_menu).performClick();
        assertEquals(View.VISIBLE, view(subject(1), R.id.labels).getVisibility());
        // The all tag comes first; the second subject also gets one tag taken from its set.
        assertEquals(Arrays.asList("全部"), texts(view(subject(0), R.id.labels)));
        assertEquals(Arrays.asList("全部", "免费课程"), texts(view(subject(1), R.id.labels)));
        ((android.view.ViewGroup) view(subject(1), R.id.labels)).getChildAt(1).performClick();
        // Picking the second tag leaves the list unchanged, because the subject's only set carries
        // that tag.
        assertEquals(Arrays.asList("经济法基础章节练习"), names(1));
    }

    @Test
    public void aSetWithNoSubjectListShowsUnderEverySubjectWithItsTag() {
        // Builds its own host instead of calling start, because the stored product must change
        // after sign-in and before the unit opens and reads it.
        host = new Host();
        host.signIn("13800000632", "kjzc");
        // Removing subject_key from set q2 in the data pool leaves it with no subject, so it is
        // also listed under the first subject and brings its tag along.
        JSONObject q2 = Pdu.dp.getJsonObject("p.product.q2");
        q2.remove("subject_key");
        Pdu.dp.set("p.product.q2", q2);
        host.run("openUnit://question_set_list");
        page = host.front(QuestionSetListActivity.class);
        assertEquals(Arrays.asList("初级会计实务历年真题", "经济法基础章节练习"), names(0));
        assertEquals(Arrays.asList("全部", "免费课程"), texts(view(subject(0), R.id.labels)));
    }

    @Test
    public void aSetOpensItsPage() {
        start();
        // Tapping the first set of the first subject opens the set page; opened returns the launch
        // params, whose no field is the set's number.
        row((RecyclerView) view(subject(0), R.id.recyclerView), 0).performClick();
        assertEquals("q1", opened(QuestionSetActivity.class).getString("no"));
    }
}
