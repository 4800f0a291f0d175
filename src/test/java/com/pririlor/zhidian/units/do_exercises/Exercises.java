package com.pririlor.zhidian.units.do_exercises;

import static com.pririlor.zhidian.units.container.MainTabs.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.R;
import com.pririlor.zhidian.units.do_exercises.dialog.SheetDialog;
import com.pririlor.zhidian.units.question_set.page.QuestionLogFragment;
import com.pririlor.zhidian.widget.dialog.ResetProgressDialog;

import backend.User;

/** Acting on exercise pages in tests: start a volume, the question page shown, its options, menus, the sheet. */
public class Exercises {
    /** The list of the page (fragment) of this class in the page in front. */
    public static RecyclerView list(Host host, Class<? extends Fragment> page) {
        for (Fragment f : ((FragmentActivity) host.front()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.requireView().findViewById(R.id.recyclerView);
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Opens a question set and starts the volume of this row from its dialog. */
    public static void practise(Host host, String set, int row) {
        host.run("openUnit://question_set?no=" + set);
        Host.row(list(host, QuestionLogFragment.class), row).performClick();
        host.settle();
        popup(host.front(), ResetProgressDialog.class).findViewById(R.id.btn_start).performClick();
        host.settle();
    }

    public static ViewPager2 pager(Host host) {
        return host.view(R.id.viewPager);
    }

    /** The page shown in the exercise pager. */
    public static View page(Host host) {
        return Host.row((RecyclerView) pager(host).getChildAt(0), pager(host).getCurrentItem());
    }

    public static void go(Host host, int index) {
        pager(host).setCurrentItem(index, false);
        host.settle();
    }

    /** Taps these options of the question shown. */
    public static void choose(Host host, int... options) {
        for (int i : options) {
            Host.row((RecyclerView) page(host).findViewById(R.id.view_options).findViewById(R.id.recyclerView), i).findViewById(R.id.relative_parent).performClick();
            host.settle();
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the menu item of the exercise page with this label. */
    public static void menu(Host host, String label) {
        RecyclerView menus = host.view(R.id.recycler_menu);
        for (int i = 0; i < menus.getAdapter().getItemCount(); i++) {
            View row = Host.row(menus, i);
            if (label.equals(text(row, R.id.tv_label))) {
                row.performClick();
                host.settle();
                return;
            }
        }
        throw new AssertionError("no menu " + label);
    }

    /** Taps the view under root showing this text. */
    public static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Hands the session in from the answer sheet, confirming. */
    public static void handIn(Host host) {
        menu(host, "答题卡");
        popup(host.front(), SheetDialog.class).findViewById(R.id.btn_submit).performClick();
        host.settle();
        host.confirm();
    }

    /** What the server holds as the user's p.user.progress.&lt;kind&gt;.&lt;key&gt;. */
    public static JSONObject progress(User user, String kind, String key) {
        JSONObject part = user.p.getJSONObject("progress").getJSONObject(kind);
        return part == null ? null : part.getJSONObject(key);
    }
}
