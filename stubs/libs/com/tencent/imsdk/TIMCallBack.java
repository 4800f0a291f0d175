// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): the result of a call without a value.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
