package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;

/**
 * An incoming meeting invitation or call as pushed to the client: the meeting (id, uuid, code,
 * the real meeting id it joins, type "videoCall"/"voiceCall"/...), the inviter, the window that
 * shows it, and for meeting invitations how many people have joined.
 */
public class VideoPayload implements Serializable {
    public String meetingId;
    public String meetingUuid;
    public String meetingCode;
    public String realMeetingId;
    public String meetingType;
    public String windowId;
    public String inviteAccountId;
    public String inviteName;
    public String inviteOrg;
    public String invitePosition;
    public String senderHeadMediaId;
    public int joinedMeetingCount;
    public String remindMsg;
}
