package com.obravex.meeting.impl.entity;

/**
 * A meeting's details as the meeting server sends them. AMSDKHostInfo is one host (master) of the
 * meeting: the member's id in the meeting, the name shown and the staff id.
 */
public class AMSDKMeetingInfo {

    public static class AMSDKHostInfo {
        public String memberUUID;
        public String displayName;
        public String empId;
    }
}
