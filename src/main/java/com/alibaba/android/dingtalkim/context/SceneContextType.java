package com.alibaba.android.dingtalkim.context;

/**
 * Kinds of server-kept context a conversation can have; the name is also the key of the kind's
 * entry in the conversation's "chatContext" extension.
 */
public enum SceneContextType {
    CHAT_CONFIG,
    CHAT_NAV_BAR,
    MEDIA_MESSAGE_LIFE_CYCLE
}
