/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMFileAuthType {
    NO_AUTH(0),
    STRICT_AUTH(1);

    private final int value;

    AIMFileAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives NO_AUTH.
     */
    public static AIMFileAuthType forValue(int value) {
        for (AIMFileAuthType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return NO_AUTH;
    }
}
