package com.alibaba.android.dingtalkim.channelsource.model;

import java.io.Serializable;

/**
 * The user's own organisation channel: the organisation and the page previewing it.
 */
public class ChannelModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String orgName;
    public String logoMediaId;
    public String previewUrl;
}
