package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;

/** A change of a meeting pushed to its members: what happened (actionType) and its details. */
public class MemberListSync implements Serializable {
    public String meetingCode;
    public String actionType;
    public UpdateInfoBean updateInfo;

    /**
     * The details of a change: the member concerned, the new setting value ("on"/"off"), the new
     * host, the call state, whether recording started ("Y"/"N"), and the live audience size.
     */
    public static class UpdateInfoBean implements Serializable {
        public String userId;
        public String configVal;
        public String hostId;
        public String hostName;
        public String callStatus;
        public String startMeetingRecord;
        public int liveUserNum = -1;
    }
}
