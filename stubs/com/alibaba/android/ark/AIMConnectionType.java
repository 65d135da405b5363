/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMConnectionType {
    CONNECTION_TYPE_BIFROST(0),
    CONNECTION_TYPE_DINGTALK_FILE(1);

    private final int value;

    AIMConnectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives CONNECTION_TYPE_BIFROST.
     */
    public static AIMConnectionType forValue(int value) {
        for (AIMConnectionType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return CONNECTION_TYPE_BIFROST;
    }
}
