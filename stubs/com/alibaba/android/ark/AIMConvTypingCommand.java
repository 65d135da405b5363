/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMConvTypingCommand {
    TYPING(0),
    CANCEL(1);

    private final int value;

    AIMConvTypingCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives TYPING.
     */
    public static AIMConvTypingCommand forValue(int value) {
        for (AIMConvTypingCommand v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return TYPING;
    }
}
