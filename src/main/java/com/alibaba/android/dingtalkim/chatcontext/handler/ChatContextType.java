package com.alibaba.android.dingtalkim.chatcontext.handler;

/**
 * Kinds of chat context the server pushes to a conversation; each has one handler.
 */
public enum ChatContextType {
    TOP_INTERACTION,
    ENTRANCE_TIP;

    /** The kind named by type (its name), or null for an unknown one. */
    public static ChatContextType getType(String type) {
        if (type == null) {
            return null;
        }
        for (ChatContextType value : values()) {
            if (value.name().equals(type)) {
                return value;
            }
        }
        return null;
    }
}
