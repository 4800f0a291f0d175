// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): kinds of chat message elements.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image
}
