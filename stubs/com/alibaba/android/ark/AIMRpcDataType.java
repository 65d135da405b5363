/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMRpcDataType {
    DT_JSON(0),
    DT_MSGPACK(1);

    private final int value;

    AIMRpcDataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives DT_JSON.
     */
    public static AIMRpcDataType forValue(int value) {
        for (AIMRpcDataType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return DT_JSON;
    }
}
