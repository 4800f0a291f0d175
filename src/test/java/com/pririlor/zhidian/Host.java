package com.pririlor.zhidian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririlor.zhidian.pdu.utils.AtyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

import backend.Server;
import backend.User;
import cn.net.liantigou.pdu.api.Api;
import cn.net.liantigou.pdu.api.ApiCallBack;
import cn.net.liantigou.pdu.Pdu;

/**
 * Does the host's part for tests and the launcher: the backend replacement on its port, then pages
 * built as the app starts them, finished ones destroyed (their results handed back), and the main
 * looper run until the app and the server calls are quiet.
 */
public class Host {
    public static Server server;
    private final List<ActivityController<? extends Activity>> pages = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();

    /** A fresh app: a server with its seed state, an empty data pool, no pages. */
    public Host() {
        startServer();
        Pdu.dp = null;
        Pdu.cmd = null;
        Pdu.api = null;
        for (Activity a : AtyManager.getInstance().all()) AtyManager.getInstance().remove(a);
        reset(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        reset(com.pririlor.zhidian.utils.DataStructureHelper.class, "instance");
        reset(com.pririlor.zhidian.utils.theme.ThemeModel.class, "instance");
    }

    /**
     * Drops a singleton: a fresh EventBus.getDefault() (the pages of an earlier test stay subscribed
     * to the old one), helpers that would keep an earlier test's application (and its preferences).
     */
    private static void reset(Class<?> cls, String field) {
        try {
            java.lang.reflect.Field instance = cls.getDeclaredField(field);
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void startServer() {
        try {
            if (server == null) server = Server.start(Server.DEFAULT_PORT, new File("stubs/server/data"));
            else server.reset();
        } catch (BindException e) {
            throw new IllegalStateException("port " + Server.DEFAULT_PORT + " is taken", e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A user of the backend signed in on this app, as after a login: the session token and the
     * data pool from dp_update/init, past the first-run guide. Null subjectgroup: none chosen yet.
     */
    public User signIn(String mobile, String subjectgroup) {
        User user = server.state.register(mobile);
        if (subjectgroup != null) user.profile().put("subjectgroup", subjectgroup);
        Pdu.init(app(), "a_3.0.0.0", app().getPackageName() + ".units");
        Pdu.dp.set(Api.TOKEN_PATH, server.state.newSession(user));
        try {
            int versionCode = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
            app().getSharedPreferences("common", 0).edit().putInt("versionCode", versionCode).commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        refresh();
        return user;
    }

    /** The app's data pool refreshed from the server (dp_update/init), as after a change there. */
    public void refresh() {
        boolean[] done = {false};
        Pdu.api.post(app(), "dp_update/init", "", new ApiCallBack() {
            @Override
            public void onResponse(String result, boolean updated) {
                done[0] = true;
            }

            @Override
            public void onError(String failed) {
                throw new AssertionError(failed);
            }
        });
        while (!done[0]) settle(50);
    }

    /** Starts the app from its launcher page. */
    public Activity launch() {
        start(new Intent(app(), LaunchActivity.class));
        return settle();
    }

    /** Runs a command as the page in front (or the app) would. */
    public Activity run(String command) {
        Pdu.cmd.run(front() != null ? front() : app(), command);
        return settle();
    }

    /** The page in front, or null. */
    public Activity front() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            Activity a = pages.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> cls) {
        Activity a = front();
        if (!cls.isInstance(a)) throw new AssertionError("in front: " + (a == null ? "nothing" : a.getClass().getName()) + ", not " + cls.getName());
        return (T) a;
    }

    /** Lets the app run until nothing happens for a while; returns the page in front. */
    public Activity settle() {
        return settle(250);
    }

    public Activity settle(long quietMs) {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands the started pages back newest first; they are built in the order started
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) started.add(0, next);
            for (Intent next : started) start(next);
            busy |= !started.isEmpty();
            busy |= reap();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > quietMs) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return front();
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null) return;
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity top = front();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        pages.add(controller);
        startIntents.add(intent);
        controller.setup();
        if (top != null && !top.isFinishing() && !top.isDestroyed()) {
            ActivityController<? extends Activity> below = pages.get(pages.size() - 2);
            for (ActivityController<? extends Activity> c : pages) if (c.get() == top) below = c;
            below.pause().stop();
        }
    }

    /** Destroys finished pages, handing a result to the page below; true if any. */
    private boolean reap() {
        boolean any = false;
        for (int i = pages.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = pages.get(i);
            Activity a = c.get();
            if (!a.isFinishing() || a.isDestroyed()) continue;
            any = true;
            Intent started = startIntents.get(i);
            c.pause().stop().destroy();
            pages.remove(i);
            startIntents.remove(i);
            Activity below = i > 0 && i - 1 < pages.size() ? pages.get(i - 1).get() : null;
            if (below != null && !below.isDestroyed()) {
                try {
                    shadowOf(below).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                } catch (RuntimeException ignored) {
                    // not started for a result
                }
                if (front() == below) pages.get(i - 1).restart().resume();
            }
        }
        return any;
    }

    // ------------------------------------------------------------------ acting on views as a user

    public <V extends View> V view(int id) {
        V v = front().findViewById(id);
        if (v == null) throw new AssertionError("no view " + app().getResources().getResourceEntryName(id) + " in " + front());
        return v;
    }

    public Activity click(int id) {
        view(id).performClick();
        return settle();
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The row at this position of a list (a RecyclerView) in the page in front. */
    public View row(int listId, int position) {
        return row((RecyclerView) view(listId), position);
    }

    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        return holder.itemView;
    }

    /** Presses the submit button of the alert dialog showing. */
    public Activity confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_alert_submit).performClick();
        return settle();
    }
}
