/*
 * Holds the six values of one meeting's detail in private fields, each read and written only
 * through its getter and setter pair, so a JSON parser that binds by bean properties fills it
 * through the setters. Nothing validates or derives a value, and any field absent from the answer
 * stays null.
 */
package com.alibaba.taurus.avmeeting.impl.network;

import java.io.Serializable;

/**
 * The meeting detail the detail request returns under "data" (parsed by fastjson): what a member
 * needs to join, the same values AliMeetingDetailConfig carries.
 */
public class MeetingDetail implements Serializable {

    private String meetingAppId;
    private String meetingToken;
    private String meetingDomain;
    private String meetingCode;
    private String meetingUUID;
    private String memberUUID;

    public String getMeetingAppId() {
        return meetingAppId;
    }

    /**
     * Renaming a getter or setter changes the JSON property name it binds to.
     */
    public void setMeetingAppId(String meetingAppId) {
        this.meetingAppId = meetingAppId;
    }

    public String getMeetingToken() {
        return meetingToken;
    }

    public void setMeetingToken(String meetingToken) {
        this.meetingToken = meetingToken;
    }

    public String getMeetingDomain() {
        return meetingDomain;
    }

    public void setMeetingDomain(String meetingDomain) {
        this.meetingDomain = meetingDomain;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public void setMeetingCode(String meetingCode) {
        this.meetingCode = meetingCode;
    }

    public String getMeetingUUID() {
        return meetingUUID;
    }

    public void setMeetingUUID(String meetingUUID) {
        this.meetingUUID = meetingUUID;
    }

    public String getMemberUUID() {
        return memberUUID;
    }

    public void setMemberUUID(String memberUUID) {
        this.memberUUID = memberUUID;
    }

    @Override
    public String toString() {
        // Prints the code, both uuids and the domain; meetingAppId and meetingToken are left out
        // of the text, and null fields print as "null".
        return "MeetingDetail{meetingCode=" + meetingCode + ", meetingUUID=" + meetingUUID
                + ", memberUUID=" + memberUUID + ", meetingDomain=" + meetingDomain + "}";
    }
}
