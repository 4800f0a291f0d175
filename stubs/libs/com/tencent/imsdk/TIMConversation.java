// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): a conversation with a peer. With nobody signed in, sending fails.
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
        callback.onError(TIMGroupManager.ERR_NOT_LOGGED_IN, "not logged in");
    }
}
