// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): one element (text, picture) of a message.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
