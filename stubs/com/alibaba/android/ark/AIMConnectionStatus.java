/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMConnectionStatus {
    CS_UNCONNECTED(0),
    CS_CONNECTING(1),
    CS_CONNECTED(2),
    CS_AUTHING(3),
    CS_AUTHED(4);

    private final int value;

    AIMConnectionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives CS_UNCONNECTED.
     */
    public static AIMConnectionStatus forValue(int value) {
        for (AIMConnectionStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return CS_UNCONNECTED;
    }
}
