package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;
import java.util.List;

/** The members of a meeting, with the server's time when the list was made (epoch seconds). */
public class MemberListResp implements Serializable {
    public long serverTime;
    public List<Member> members;

    /**
     * A member: who they are and their organization, and their state: acceptStatus "online",
     * "calling" (until callExpireTime, epoch seconds) or other; lockStatus "lock" when locked.
     */
    public static class Member implements Serializable {
        public String userId;
        public String userName;
        public String avatar;
        public String orgInfo;
        public String acceptStatus;
        public String lockStatus;
        public long callExpireTime;
        /** When the member asked to speak, in milliseconds; null when there is no request. */
        public Long applyTime;
    }
}
