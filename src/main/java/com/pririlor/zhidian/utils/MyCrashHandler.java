/*
 * Installed as the default handler, it logs a crash, finishes the pages AtyManager tracks, and
 * chains to the handler it found at construction.
 */
package com.pririlor.zhidian.utils;

import android.content.Context;
import android.util.Log;

import com.pririlor.zhidian.pdu.utils.AtyManager;

/** Logs an uncaught exception, closes every page, then hands the exception to the previous handler. */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured when the instance is built, so it is whatever handler was the default before this
     * one gets installed.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    private MyCrashHandler() {
    }

    public static MyCrashHandler newInstance(Context context) {
        return new MyCrashHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("MyCrashHandler", "uncaught exception in " + t.getName(), e);
        AtyManager.getInstance().finishAllActivity();
        if (previous != null) previous.uncaughtException(t, e);
    }
}
