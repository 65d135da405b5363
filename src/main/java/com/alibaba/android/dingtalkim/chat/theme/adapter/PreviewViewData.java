package com.alibaba.android.dingtalkim.chat.theme.adapter;

/**
 * One row of the chat-background preview: its kind (a), text (b), unread count (c), sender uid
 * (d) and time (e).
 */
public class PreviewViewData {

    /** The kinds of preview rows. */
    public enum DisplayType {
        FromText,
        ToText,
        System
    }

    public DisplayType a;
    public CharSequence b;
    /** Unread count shown under a sent text; 0 or less shows none. */
    public int c;
    /** Sender uid; 0 or less for none. */
    public long d;
    /** Time shown above the row (ms); 0 or less shows none. */
    public long e;
}
