package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

/** The announcement banner of a group chat: which announcement, its text, when it changed, and whether the user has read it. */
public class GroupAnnouncementBannerTip implements Serializable {
    public String conversationId;
    public String groupAnnouncementId;
    public String tipsContent;
    public long modifiedTime;
    public boolean currentUserHasRead;
}
