/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMSyncProtocolType {
    RELIABLE(0),
    UNRELIABLE(1);

    private final int value;

    AIMSyncProtocolType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives RELIABLE.
     */
    public static AIMSyncProtocolType forValue(int value) {
        for (AIMSyncProtocolType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return RELIABLE;
    }
}
