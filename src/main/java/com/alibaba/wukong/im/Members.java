package com.alibaba.wukong.im;

import java.util.List;

/**
 * One answer of listMembersV3: the members and the member version of the conversation they
 * were read at.
 */
public class Members {
    private final List<Member> memberList;
    private final long memberVersion;

    public Members(List<Member> memberList, long memberVersion) {
        this.memberList = memberList;
        this.memberVersion = memberVersion;
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    public long getMemberVersion() {
        return memberVersion;
    }
}
