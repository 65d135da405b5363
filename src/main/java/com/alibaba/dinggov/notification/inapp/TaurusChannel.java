package com.alibaba.dinggov.notification.inapp;

/**
 * The app's own notification channels, by id. NotificationAopUtil matches posted channel ids
 * against these ids as prefixes (work messages append a version to theirs).
 */
public enum TaurusChannel {

    DEFAULT_CHANNEL("taurus_default"),
    UPGRADE("taurus_upgrade"),
    WORK_MSG("taurus_work_msg"),
    LOCATION_CHANNEL("taurus_location"),
    AV_MEETING_CALL("taurus_av_meeting_call"),
    AV_MEETING_CALL_2("taurus_av_meeting_call_v2"),
    AV_MEETING_CLOUD("taurus_av_meeting_cloud"),
    AV_MEETING_SCREEN_SHARE("taurus_av_meeting_screen_share");

    private final String channelId;

    TaurusChannel(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
