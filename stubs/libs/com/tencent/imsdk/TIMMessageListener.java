// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): receives new messages from other members (none in this in-process stand-in).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
