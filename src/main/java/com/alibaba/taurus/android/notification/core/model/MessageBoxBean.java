package com.alibaba.taurus.android.notification.core.model;

import java.io.Serializable;

/** A message box of the notification list: its key, name and logo, the page it opens, whether muted, and its unread count. */
public class MessageBoxBean implements Serializable {
    public String messageBoxKey;
    public String showName;
    public String logo;
    public String schema;
    public boolean mute;
    public int unreadNum;
}
