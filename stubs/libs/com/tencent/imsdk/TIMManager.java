// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): a native vendor service; init reports it unavailable.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        return false;
    }
}
