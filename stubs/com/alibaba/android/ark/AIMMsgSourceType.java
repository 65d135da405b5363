/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMsgSourceType {
    SOURCE_TYPE_UNKNOWN(0),
    SOURCE_TYPE_SEND(1),
    SOURCE_TYPE_RECV_ONLINE(2),
    SOURCE_TYPE_RECV_OFFLINE(3);

    private final int value;

    AIMMsgSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives SOURCE_TYPE_UNKNOWN.
     */
    public static AIMMsgSourceType forValue(int value) {
        for (AIMMsgSourceType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return SOURCE_TYPE_UNKNOWN;
    }
}
