// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): a conversation with a peer (a group here).
// Sending succeeds once signed in; no other member receives it.
package com.tencent.imsdk;


public class TIMConversation {
    private final String peer;

    public TIMConversation(TIMConversationType type, String peer) {
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        String user = TIMManager.getInstance().loginUser;
        if (user == null) {
            callback.onError(TIMGroupManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        msg.sent(user, this);
        callback.onSuccess(msg);
    }
}
