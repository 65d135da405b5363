/*
 * Lists the groups that DtChannel entries belong to, each with an id string and a display name
 * resource.
 */
package com.alibaba.android.dingtalkbase.notification;

import taurus.AppResources;

public enum  DtChannelGroup {

    Message("dt_group_msg", AppResources.string.and_notification_chat),
    Group_Customize("dt_group_customize", AppResources.string.dt_im_group_sound_customize),
    Other("dt_group_other", AppResources.string.dt_im_notification_group_other),
    Mute("dt_group_mute", AppResources.string.dt_im_notification_group_mute);

    public final String id;
    public final int nameRes;

    DtChannelGroup(String id, int nameRes) {
        this.id = id;
        this.nameRes = nameRes;
    }
}
