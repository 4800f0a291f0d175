package com.pririlor.zhidian.pdu.base;

/** The result of a doApi call; on failure only the server's message is shown. */
public interface ApiResult {
    void onSuccess(String result);
}
