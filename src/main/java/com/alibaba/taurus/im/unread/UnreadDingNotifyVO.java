package com.alibaba.taurus.im.unread;

/**
 * What the ding bar under a read / unread list shows: 0 the entry of a message's list, 1 the
 * choice of members to ding, 2 the entry of a ding's list.
 */
public class UnreadDingNotifyVO {
    public static final int MODE_MESSAGE = 0;
    public static final int MODE_CHOOSE = 1;
    public static final int MODE_DING = 2;

    public final int mode;

    public UnreadDingNotifyVO(int mode) {
        this.mode = mode;
    }
}
