/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMConvTypingMessageContent {
    TEXT(0),
    IMAGE(1),
    AUDIO(2),
    VIDEO(3),
    FILE(4),
    EMOTION(5);

    private final int value;

    AIMConvTypingMessageContent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives TEXT.
     */
    public static AIMConvTypingMessageContent forValue(int value) {
        for (AIMConvTypingMessageContent v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return TEXT;
    }
}
