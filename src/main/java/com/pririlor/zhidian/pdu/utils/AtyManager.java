/*
 * A process-wide singleton list of open pages, kept in the order they were opened. Every method
 * that touches the list is synchronized. Methods that return lists give copies, so a caller can
 * finish pages while looping; finishing leads to onDestroy, which calls remove.
 */
package com.pririlor.zhidian.pdu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/** The stack of open pages, filled by BaseActivity (added in onCreate, removed in onDestroy). */
public class AtyManager {
    private static final AtyManager INSTANCE = new AtyManager();
    private final List<Activity> stack = new ArrayList<>();

    public static AtyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        stack.add(activity);
    }

    public synchronized void remove(Activity activity) {
        stack.remove(activity);
    }

    public synchronized List<Activity> all() {
        return new ArrayList<>(stack);
    }

    public synchronized Activity getActivity(Class<?> cls) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i);
            // Searches from the newest page down and compares the exact class, so subclasses do
            // not match and pages already finishing are skipped.
            if (a.getClass() == cls && !a.isFinishing()) return a;
        }
        return null;
    }

    public boolean isExistActivity(Class<?> cls) {
        return getActivity(cls) != null;
    }

    /** The pages opened after the given one. */
    public synchronized List<Activity> activitiesAbove(Activity activity) {
        int i = stack.indexOf(activity);
        // For the stack [A, B, C], the pages above B are [C]; a page that is not in the stack
        // gives an empty list.
        return i < 0 ? new ArrayList<>() : new ArrayList<>(stack.subList(i + 1, stack.size()));
    }

    public void finishAllActivity() {
        // Loops over a copy, because each finish later removes the page from the stack.
        for (Activity a : all()) a.finish();
    }

    /** Closes every page and starts the app again from its launcher page. */
    public void restartApp(Context context) {
        // The launch intent is read before the pages are closed; it is null when the package has
        // no launcher page.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        finishAllActivity();
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK starts the launcher page in a fresh task with
            // nothing beneath it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
