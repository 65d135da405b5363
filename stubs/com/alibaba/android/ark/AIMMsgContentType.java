/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMsgContentType {
    CONTENT_TYPE_UNKNOW(-1),
    CONTENT_TYPE_TEXT(1),
    CONTENT_TYPE_IMAGE(2),
    CONTENT_TYPE_AUDIO(3),
    CONTENT_TYPE_VIDEO(4),
    CONTENT_TYPE_GEO(5),
    CONTENT_TYPE_STRUCT(6),
    CONTENT_TYPE_LINK(7),
    CONTENT_TYPE_FILE(9),
    CONTENT_TYPE_REPLY(10),
    CONTENT_TYPE_COMBINE_FORWARD(11),
    CONTENT_TYPE_CUSTOM(101);

    private final int value;

    AIMMsgContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives CONTENT_TYPE_UNKNOW.
     */
    public static AIMMsgContentType forValue(int value) {
        for (AIMMsgContentType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return CONTENT_TYPE_UNKNOW;
    }
}
