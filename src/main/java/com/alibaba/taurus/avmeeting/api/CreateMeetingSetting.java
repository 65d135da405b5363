package com.alibaba.taurus.avmeeting.api;

import java.io.Serializable;

/**
 * What a meeting is created or joined with: an existing meeting's code, or a new meeting's name,
 * type ("video", "voice", "videoCall", "voiceCall") and members (account ids joined by ","), the
 * scene it starts from (bizScene) and whether the camera starts on.
 */
public class CreateMeetingSetting implements Serializable {
    public String meetingCode;
    public String meetingName;
    public String meetingType;
    public String members;
    public String bizScene;
    public boolean openCameraDefault;
    /** Sent with a join: whether to join even when already in another meeting. */
    public String force;

    /** Joins the meeting with this code. */
    public static CreateMeetingSetting createSetting(String meetingCode) {
        CreateMeetingSetting setting = new CreateMeetingSetting();
        setting.meetingCode = meetingCode;
        return setting;
    }

    public static CreateMeetingSetting createSetting(String meetingCode, String bizScene) {
        CreateMeetingSetting setting = createSetting(meetingCode);
        setting.bizScene = bizScene;
        return setting;
    }

    /** Creates a meeting with this name and type. */
    public static CreateMeetingSetting createSetting(String meetingName, String meetingType, String bizScene) {
        CreateMeetingSetting setting = new CreateMeetingSetting();
        setting.meetingName = meetingName;
        setting.meetingType = meetingType;
        setting.openCameraDefault = "video".equals(meetingType);
        setting.bizScene = bizScene;
        return setting;
    }

    /** Creates a meeting, a video one when the camera starts on. */
    public static CreateMeetingSetting createSetting(boolean openCameraDefault) {
        CreateMeetingSetting setting = new CreateMeetingSetting();
        setting.openCameraDefault = openCameraDefault;
        setting.meetingType = openCameraDefault ? "video" : "voice";
        return setting;
    }

    public static CreateMeetingSetting createSetting(boolean openCameraDefault, String meetingName) {
        CreateMeetingSetting setting = createSetting(openCameraDefault);
        setting.meetingName = meetingName;
        return setting;
    }

    public static CreateMeetingSetting createSetting(boolean openCameraDefault, String meetingName, String members) {
        CreateMeetingSetting setting = createSetting(openCameraDefault, meetingName);
        setting.members = members;
        return setting;
    }

    public static CreateMeetingSetting createSetting(boolean openCameraDefault, String meetingName, String members,
                                                     String bizScene) {
        CreateMeetingSetting setting = createSetting(openCameraDefault, meetingName, members);
        setting.bizScene = bizScene;
        return setting;
    }
}
