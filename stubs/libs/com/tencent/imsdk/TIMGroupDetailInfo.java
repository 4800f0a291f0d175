// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): a group's details.
package com.tencent.imsdk;

public class TIMGroupDetailInfo {
    private long memberNum;

    public long getMemberNum() {
        return memberNum;
    }
}
