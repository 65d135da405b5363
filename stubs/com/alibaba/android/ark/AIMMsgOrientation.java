/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMsgOrientation {
    ORIENTATION_UNKNOWN(0),
    ORIENTATION_ROTATE_90(90),
    ORIENTATION_ROTATE_180(180),
    ORIENTATION_ROTATE_270(270);

    private final int value;

    AIMMsgOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives ORIENTATION_UNKNOWN.
     */
    public static AIMMsgOrientation forValue(int value) {
        for (AIMMsgOrientation v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return ORIENTATION_UNKNOWN;
    }
}
