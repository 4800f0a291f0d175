/*
 * Converts dp to pixels and gives the screen width in pixels.
 */
package com.pririlor.zhidian.utils;

import android.content.Context;

/** Screen sizes and dp to px. */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds: 5 dp at density 2.75 is 13.75, giving 14 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
