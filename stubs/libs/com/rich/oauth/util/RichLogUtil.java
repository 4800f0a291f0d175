// Stand-in for the carrier one-click sign-in SDK (com.rich.oauth): its logger.
package com.rich.oauth.util;

import android.util.Log;

public class RichLogUtil {
    public static void e(String message) {
        Log.e("RichAuth", message);
    }
}
