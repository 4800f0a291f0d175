/*
 * Returns the application package name of whichever context it is given.
 */
package com.pririlor.zhidian.utils;

import android.content.Context;

public class PackageUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
