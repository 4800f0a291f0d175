// Stand-in for the Tencent IM 4.x SDK (com.tencent.imsdk): a group's details.
package com.tencent.imsdk;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final long memberNum;

    TIMGroupDetailInfo(String groupId, long memberNum) {
        this.groupId = groupId;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
