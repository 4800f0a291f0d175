// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): kinds of conversation.
package com.tencent.imsdk;

public enum TIMConversationType {
    Group
}
