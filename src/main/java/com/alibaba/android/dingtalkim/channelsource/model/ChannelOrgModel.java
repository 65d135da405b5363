package com.alibaba.android.dingtalkim.channelsource.model;

import java.io.Serializable;

/**
 * An organisation that publishes to the user's channels, and where its certification is shown.
 */
public class ChannelOrgModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public long orgId;
    public String corpId;
    public String orgName;
    public String orgIcon;
    public boolean isAuthed;
    /** Certification page; may hold the corp id placeholder to fill in. */
    public String authPage;
}
