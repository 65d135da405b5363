package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;

/**
 * A meeting of the user's meeting list or meeting banner: its code and id, title and type, its
 * status ("during", "end"), who invited whom, and the banner's reminder text.
 */
public class MeetingListModel implements Serializable {
    public String meetingId;
    public String meetingCode;
    public String title;
    public String meetingType;
    public String meetingStatus;
    public String userName;
    public String avatar;
    public String inviterId;
    public String calleeUserId;
    public String remindMsg;
}
