package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

/** A posted group announcement and the chat message that carries it. */
public class GroupAnnounceInfo implements Serializable {
    public String groupAnnouncementId;
    public String messageId;
}
