package com.alibaba.taurus.im.ding.components.dinglist.model;

import java.io.Serializable;

/** The user's unread DINGs and unread DING comments. */
public class DingListUnReadModel implements Serializable {
    public int unread;
    public int commentsUnread;
}
