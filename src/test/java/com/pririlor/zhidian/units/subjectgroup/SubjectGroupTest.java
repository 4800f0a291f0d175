/*
 * Checks that a newly signed-in user with no exam category is sent to the category chooser on
 * launch. It then checks that choosing a category leads to the main page and stores its code both
 * on the server profile and in the Pdu pool.
 */
package com.pririlor.zhidian.units.subjectgroup;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.units.subjectgroup.page.SubjectGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.User;
import cn.net.liantigou.pdu.Pdu;

@RunWith(RobolectricTestRunner.class)
public class SubjectGroupTest {

    /**
     * Depth-first search for a view with this id and text; any view carrying the id is cast to
     * TextView, and null means nothing matched.
     */
    static View find(View v, int id, String text) {
        if (v.getId() == id && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aNewUserChoosesTheExamCategoryThenSeesTheMainPage() {
        Host host = new Host();
        // Passing null instead of a category code leaves the user without one, so launch opens the
        // chooser.
        User user = host.signIn("13800000031", null);
        host.launch();
        SubjectGroupActivity page = host.front(SubjectGroupActivity.class);
        find(page.getWindow().getDecorView(), R.id.btn_subject_group, "中级会计职称").performClick();
        host.settle();
        host.front(MainPage.class);
        assertEquals("zjkj", user.profile().getString("subjectgroup"));
        assertEquals("zjkj", Pdu.dp.get("p.user.profile.subjectgroup"));
    }
}
