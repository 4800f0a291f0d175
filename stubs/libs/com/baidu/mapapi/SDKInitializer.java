// Stand-in for the Baidu map SDK (com.baidu.mapapi): a native vendor service with nothing to initialise here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
