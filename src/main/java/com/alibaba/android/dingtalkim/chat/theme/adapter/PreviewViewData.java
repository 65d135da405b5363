package com.alibaba.android.dingtalkim.chat.theme.adapter;

/**
 * One row of the chat-background preview: its kind, text, unread count, sender uid and time.
 */
public class PreviewViewData {

    /** The kinds of preview rows. */
    public enum DisplayType {
        FromText,
        ToText,
        System
    }

    public DisplayType displayType;
    public CharSequence text;
    /** Unread count shown under a sent text; 0 or less shows none. */
    public int unreadCount;
    /** Sender uid; 0 or less for none. */
    public long senderUid;
    /** Time shown above the row (ms); 0 or less shows none. */
    public long time;
}
