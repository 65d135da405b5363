package com.alibaba.taurus.avmeeting.api;

import java.io.Serializable;

/**
 * How the user enters a meeting: who they are, whether they host it, whether camera, speaker and
 * microphone start on, and for a new meeting its name, type, scene, member list mode and group.
 */
public class UserConfig implements Serializable {
    public String userId;
    public boolean isMaster;
    public boolean openCameraDefault;
    public boolean openSpeakerDefault;
    public boolean muteAudioDefault;
    public String meetingName;
    public String meetingType;
    public String bizScene;
    /** 1 meeting list, 2 single chat or profile, 3 group chat. */
    public int openMemberList;
    public String conversationId;
}
