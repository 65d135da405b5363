package com.alibaba.android.dingtalkim.channelsource.model;

import java.io.Serializable;

/**
 * The channel conversation of one organisation: the organisation, its unread count and whether
 * it notifies.
 */
public class ChannelOrgSessionModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public ChannelOrgModel channelOrgModel;
    public int unreadCount;
    public boolean isNotificationEnabled;
}
