// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): groups. The service is not available and nobody is signed in, so every call fails.
package com.tencent.imsdk;

import java.util.List;

public class TIMGroupManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
    }
}
