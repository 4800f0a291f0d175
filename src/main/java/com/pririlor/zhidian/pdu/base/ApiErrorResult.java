package com.pririlor.zhidian.pdu.base;

/** An ApiResult that handles failure itself: the server's whole reply, or the network's message. */
public abstract class ApiErrorResult implements ApiResult {
    public abstract void onError(String error);
}
