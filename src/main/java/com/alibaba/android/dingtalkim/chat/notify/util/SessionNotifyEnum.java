package com.alibaba.android.dingtalkim.chat.notify.util;

/**
 * The notice icon a conversation row carries, whose clicks are tracked: none, the chat guide
 * (welcome) icon or the birthday icon.
 */
public enum SessionNotifyEnum {
    NONE,
    CHAT_GUIDE,
    BIRTH_DAY
}
