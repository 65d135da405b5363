package com.alibaba.android.dingtalkim.channelsource.model;

import taurus.ChannelSessionTitleModel;

/**
 * One row of the channel list: a section title, the user's own channel or an organisation's
 * channel conversation; only the field of the row's kind is set.
 */
public class ChannelSessionWrapperModel {
    public ChannelSessionTitleModel channelSessionTitleModel;
    public ChannelModel channelModel;
    public ChannelOrgSessionModel channelOrgSessionModel;
}
