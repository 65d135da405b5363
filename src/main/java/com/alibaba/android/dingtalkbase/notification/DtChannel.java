/*
 * Lists the app's notification channels, each with an id, a group, a display name resource, an
 * importance number, an optional sound name and vibrate flag, a version and a category. The
 * shorter constructors chain down to the eight-argument one and fill in defaults, so most
 * constants state only what differs from them. getChannelId exposes the private id, while the
 * other fields are public and final.
 */
package com.alibaba.android.dingtalkbase.notification;

import taurus.AppResources;

public enum DtChannel {

    /**
     * Marketing uses the five-argument form: importance 1 and category "promo", with no sound,
     * vibrate null and version 1.
     */
    Marketing("dt_marketing", DtChannelGroup.Mute, AppResources.string.and_notification_chat, 1, "promo"),
    Message("dt_msg", DtChannelGroup.Message, AppResources.string.and_notification_chat),
    Ding("dt_ding", DtChannelGroup.Message, AppResources.string.dt_setting_notification_ding_msg),
    Ding_LONG_SOUND("dt_long_sound_ding", DtChannelGroup.Message, AppResources.string.dt_setting_notification_ding_long_sound_msg),
    Message_Vip("dt_msg_vip", DtChannelGroup.Message, AppResources.string.dt_setting_notification_special_msg),
    Message_Vip_IM("dt_msg_vip_im", DtChannelGroup.Message, AppResources.string.dt_setting_notification_special_msg),
    Message_At_Me("dt_msg_at_me", DtChannelGroup.Message, AppResources.string.and_setting_notification_atme_msg),
    Message_At_Me_IM("dt_msg_at_me_im", DtChannelGroup.Message, AppResources.string.and_setting_notification_atme_msg),
    Message_Red_Packet("dt_msg_red_packet", DtChannelGroup.Message, AppResources.string.dt_setting_notification_redenvelop_msg),
    Message_Red_Packet_IM("dt_msg_red_packet_im", DtChannelGroup.Message, AppResources.string.dt_setting_notification_redenvelop_msg),

    Mail("dt_mail", DtChannelGroup.Message, AppResources.string.dt_channel_mail),
    Calendar("dt_calendar", DtChannelGroup.Other, AppResources.string.dt_channel_calendar),
    Contact("dt_contact", DtChannelGroup.Other, AppResources.string.dt_channel_contact),
    Attendance("dt_attendance", DtChannelGroup.Other, AppResources.string.dt_channel_attendance),
    /**
     * Download, like Mute, passes only an importance of 2 and so gets category "msg", no sound and
     * version 1.
     */
    Download("dt_download", DtChannelGroup.Other, AppResources.string.dt_im_notification_group_other, 2),
    Focus("dt_focus", DtChannelGroup.Other, AppResources.string.dt_channel_focus),
    Telephone("dt_telephone", DtChannelGroup.Other, AppResources.string.dt_channel_telephony, 4, "call"),
    Mute("mute", DtChannelGroup.Mute, AppResources.string.silence_mode, 2),
    Voice_Shorthand("voice_shorthand", DtChannelGroup.Other, AppResources.string.dt_channel_doc_voice_recorder),
    /**
     * The XPN entries use the seven-argument form, so the "general" argument fills soundName
     * rather than category, which comes out as "msg"; they also set a vibrate flag and version 2.
     */
    XPN_MESSAGE("xpn_message", DtChannelGroup.Other, AppResources.string.dt_xpn_message_channel_title,
            4, "general", true, 2),
    XPN_NEGATIVE("xpn_negative", DtChannelGroup.Other, AppResources.string.dt_xpn_negative_channel_title,
            3, "general", false, 2);

    private final String id;
    public final DtChannelGroup group;
    public final int nameRes;
    public final int importance;
    public final String soundName;
    public final String category;
    /**
     * Boxed so null can mean no vibrate choice was given, as for every constant outside the two
     * XPN entries.
     */
    public final Boolean vibrate;
    public final int version;

    /**
     * Defaults to importance 4, no sound, vibrate null, version 1 and category "msg"; Message, for
     * example, becomes ("dt_msg", Message, its name, 4, null, null, 1, "msg").
     */
    DtChannel(String id, DtChannelGroup group, int nameRes) {
        this(id, group, nameRes, "msg");
    }

    DtChannel(String id, DtChannelGroup group, int nameRes, String category) {
        this(id, group, nameRes, 4,
                null, null, 1, category);
    }

    DtChannel(String id, DtChannelGroup group, int nameRes, int importance) {
        this(id, group, nameRes, importance, "msg");
    }

    DtChannel(String id, DtChannelGroup group, int nameRes, int importance, String category) {
        this(id, group, nameRes, importance, null, null, 1,
                category);
    }

    DtChannel(String id, DtChannelGroup group, int nameRes, int importance, String soundName, Boolean vibrate, int version) {
        this(id, group, nameRes, importance, soundName, vibrate, version, "msg");
    }

    DtChannel(String id, DtChannelGroup group, int nameRes, int importance, String soundName, Boolean vibrate, int version, String category) {
        this.id = id;
        this.group = group;
        this.nameRes = nameRes;
        this.importance = importance;
        this.soundName = soundName;
        this.vibrate = vibrate;
        this.version = version;
        this.category = category;
    }

    public String getChannelId() {
        return id;
    }
}
