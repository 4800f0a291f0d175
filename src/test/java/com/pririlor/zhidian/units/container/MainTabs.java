package com.pririlor.zhidian.units.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.pririlor.zhidian.Host;
import com.pririlor.zhidian.container.MainPage;
import com.pririlor.zhidian.pdu.base.BaseUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/** Acting on the main page's tab pages in tests: a tab's page, views in it, list rows, popups, a pull. */
public class MainTabs {

    /** The page of the main page's tab (or of a page inside it) of this class. */
    public static <F extends Fragment> F tab(Host host, Class<F> cls) {
        F found = find(host.front(MainPage.class).getSupportFragmentManager(), cls);
        if (found == null) throw new AssertionError("no " + cls.getSimpleName() + " on the main page");
        return found;
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            F inner = find(f.getChildFragmentManager(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    public static <V extends View> V view(Fragment page, int id) {
        V v = page.requireView().findViewById(id);
        if (v == null) throw new AssertionError("no view " + id + " in " + page);
        return v;
    }

    public static String text(Fragment page, int id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    public static List<String> tabTitles(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) out.add(String.valueOf(tabs.getTabAt(i).getText()));
        return out;
    }

    /** A row of a list (laid out at full length if the screen does not reach it). */
    public static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) return shown.itemView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    /** The texts of a view and all below it, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** A popup of this class shown over the page, or null. */
    public static <P extends View> P popup(Activity page, Class<P> cls) {
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (cls.isInstance(decor.getChildAt(i))) return cls.cast(decor.getChildAt(i));
        }
        return null;
    }

    /**
     * The page the app asks for next (waiting for its server calls), taken before it starts (its jobs are
     * another issue's): checks its class and gives the unit's param (empty for a page without a unit).
     */
    public static JSONObject opened(Class<? extends Activity> page) {
        Intent next = next(page);
        BaseUnit unit = next.getParcelableExtra("unit");
        return unit == null || unit.param == null ? new JSONObject() : JSONObject.parseObject(unit.param);
    }

    /** The page the app asks for next, not started: its intent (the page class checked). */
    public static Intent next(Class<? extends Activity> page) {
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(Host.app()).getNextStartedActivity();
            if (next == null) LockSupport.parkNanos(10_000_000);
        }
        assertNotNull("no page opened", next);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A call straight to the server as this session: the reply's rt ({s, d}). */
    public static JSONObject call(String path, String token, String data) {
        String body = new JSONObject().fluentPut("data", JSONObject.parse(data)).fluentPut("token", token).toJSONString();
        return JSONObject.parseObject(Host.server.handle(path, body)).getJSONObject("rt");
    }

    /** A finger drag over the view, down (dy &gt; 0) or up. */
    public static void pull(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 100 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 100 + dy, 0));
    }
}
