/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMediaAuthScene {
    MAC_UNKNOWN(0),
    MAC_MSG(1),
    MAC_GROUP_AVATOR(2);

    private final int value;

    AIMMediaAuthScene(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives MAC_UNKNOWN.
     */
    public static AIMMediaAuthScene forValue(int value) {
        for (AIMMediaAuthScene v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return MAC_UNKNOWN;
    }
}
