package com.alibaba.android.dingtalkim.chat.theme.idl.object;

import java.io.Serializable;

/**
 * Text colours a chat background theme asks of the message list (ARGB).
 */
public class ChatThemeObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Sender nick above a bubble. */
    public int nickColor;
    /** Sender's status next to the nick. */
    public int statusColor;
    /** Read-state and @ labels. */
    public int atReadColor;
}
