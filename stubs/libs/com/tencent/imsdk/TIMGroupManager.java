// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): groups, kept in this process; a group's members
// are the accounts signed in here that joined it. Group info comes back later on the main thread, as a server
// reply would.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();
    private final Map<String, Set<String>> members = new HashMap<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        String user = TIMManager.getInstance().loginUser;
        if (user == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        members.computeIfAbsent(groupId, k -> new HashSet<>()).add(user);
        callback.onSuccess();
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        Set<String> set = members.get(groupId);
        if (set != null) set.remove(TIMManager.getInstance().loginUser);
        callback.onSuccess();
    }

    public void getGroupInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> callback) {
        List<TIMGroupDetailInfo> infos = new ArrayList<>();
        for (String id : groupIds) {
            Set<String> set = members.get(id);
            infos.add(new TIMGroupDetailInfo(id, set == null ? 0 : set.size()));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(infos));
    }
}
