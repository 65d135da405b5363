/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMLogLevel {
    AIM_LOG_LEVEL_DEBUG(0),
    AIM_LOG_LEVEL_INFO(1),
    AIM_LOG_LEVEL_WARN(2),
    AIM_LOG_LEVEL_ERROR(3);

    private final int value;

    AIMLogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives AIM_LOG_LEVEL_DEBUG.
     */
    public static AIMLogLevel forValue(int value) {
        for (AIMLogLevel v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return AIM_LOG_LEVEL_DEBUG;
    }
}
