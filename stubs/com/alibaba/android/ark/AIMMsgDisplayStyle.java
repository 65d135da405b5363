/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMsgDisplayStyle {
    DISPLAY_STYLE_USER(0),
    DISPLAY_STYLE_SYSTEM(1),
    DISPLAY_STYLE_UNKNOWN(-1);

    private final int value;

    AIMMsgDisplayStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives DISPLAY_STYLE_UNKNOWN.
     */
    public static AIMMsgDisplayStyle forValue(int value) {
        for (AIMMsgDisplayStyle v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return DISPLAY_STYLE_UNKNOWN;
    }
}
