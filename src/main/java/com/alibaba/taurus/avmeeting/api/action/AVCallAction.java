package com.alibaba.taurus.avmeeting.api.action;

import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;

import java.io.Serializable;

/** A one-to-one audio or video call: the meeting it is made with, and who is called. */
public class AVCallAction implements Serializable {
    public CreateMeetingSetting createMeetingSetting;
    public Callee callee;

    /** The person called, as the call screens show them. */
    public static class Callee implements Serializable {
        public String accountId;
        public String calleeName;
        public String calleeOrg;
        public String calleePosition;
        public String avatar;
    }
}
