package com.alibaba.alimeeting.uisdk;

import java.io.Serializable;

/**
 * The detail of a meeting the server created, needed to join it: app id, token, domain, code, the
 * meeting's uuid and this member's uuid. The live fields come with a live meeting.
 */
public class AliMeetingDetailConfig implements Serializable {

    private final String meetingAppId;
    private final String meetingToken;
    private final String meetingDomain;
    private final String meetingCode;
    private final String meetingUUID;
    private final String memberUUID;
    private String rootOrgName;
    private int liveOnlineUserNum;
    private String liveShareIcon;
    /** The page that asks the user to rate the meeting after it ends; none when null. */
    private String rateLink;

    public AliMeetingDetailConfig(String meetingAppId, String meetingToken, String meetingDomain,
                                  String meetingCode, String meetingUUID, String memberUUID) {
        this.meetingAppId = meetingAppId;
        this.meetingToken = meetingToken;
        this.meetingDomain = meetingDomain;
        this.meetingCode = meetingCode;
        this.meetingUUID = meetingUUID;
        this.memberUUID = memberUUID;
    }

    public String getMeetingAppId() {
        return meetingAppId;
    }

    public String getMeetingToken() {
        return meetingToken;
    }

    public String getMeetingDomain() {
        return meetingDomain;
    }

    public String getMeetingCode() {
        return meetingCode;
    }

    public String getMeetingUUID() {
        return meetingUUID;
    }

    public String getMemberUUID() {
        return memberUUID;
    }

    public String getRootOrgName() {
        return rootOrgName;
    }

    public void setRootOrgName(String rootOrgName) {
        this.rootOrgName = rootOrgName;
    }

    public int getLiveOnlineUserNum() {
        return liveOnlineUserNum;
    }

    public void setLiveOnlineUserNum(int liveOnlineUserNum) {
        this.liveOnlineUserNum = liveOnlineUserNum;
    }

    public String getRateLink() {
        return rateLink;
    }

    public void setRateLink(String rateLink) {
        this.rateLink = rateLink;
    }

    public String getLiveShareIcon() {
        return liveShareIcon;
    }

    public void setLiveShareIcon(String liveShareIcon) {
        this.liveShareIcon = liveShareIcon;
    }

    @Override
    public String toString() {
        return "AliMeetingDetailConfig{meetingCode=" + meetingCode + ", meetingUUID=" + meetingUUID
                + ", memberUUID=" + memberUUID + ", meetingDomain=" + meetingDomain + "}";
    }
}
