package com.alibaba.taurus.im.notification.banner.model;

import java.io.Serializable;

/** How a message box reminds: reminderType 1 muted, 0 not; and how many items are unread. */
public class MessageBoxReminder implements Serializable {
    public int reminderType;
    public int unreadCount;
}
