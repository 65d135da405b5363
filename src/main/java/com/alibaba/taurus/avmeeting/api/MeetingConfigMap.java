package com.alibaba.taurus.avmeeting.api;

import java.io.Serializable;

/**
 * A meeting's settings as the server sends them; each is a switch value ("true"/"false") that
 * may be absent.
 */
public class MeetingConfigMap implements Serializable {
    public String allMemberSpeech;
    public String allNoTalk;
    public String needApplyTalk;
    public String newMemberNoVoice;
    public String allowCallOthers;
    public String allowInviteOthers;
    public String meetingRecord;
    public String enableMeetingRecord;
    public String meetingToLive;
    public String enableMeetingToLive;
}
