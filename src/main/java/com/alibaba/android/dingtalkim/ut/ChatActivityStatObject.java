package com.alibaba.android.dingtalkim.ut;

import java.io.Serializable;

/**
 * Timing of opening a chat page, for the page-open statistic.
 */
public class ChatActivityStatObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** When the user tapped to open the chat (ms). */
    public long startNavToChatActivity;
}
