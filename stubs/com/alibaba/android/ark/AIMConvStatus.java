/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMConvStatus {
    CONV_STATUS_UNKNOW(0),
    CONV_STATUS_NORMAL(1),
    CONV_STATUS_OFFLINE(2),
    CONV_STATUS_KICKED(3),
    CONV_STATUS_HIDE(4),
    CONV_STATUS_DISMISSED(5);

    private final int value;

    AIMConvStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives CONV_STATUS_UNKNOW.
     */
    public static AIMConvStatus forValue(int value) {
        for (AIMConvStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return CONV_STATUS_UNKNOW;
    }
}
