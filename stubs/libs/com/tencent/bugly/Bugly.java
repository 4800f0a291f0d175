// Stand-in for the Bugly crash-report SDK (com.tencent.bugly): a native, networked vendor service; reports nothing.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }
}
