/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMConvType {
    CONV_TYPE_UNKNOW(-1),
    CONV_TYPE_SINGLE(1),
    CONV_TYPE_GROUP(2);

    private final int value;

    AIMConvType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives CONV_TYPE_UNKNOW.
     */
    public static AIMConvType forValue(int value) {
        for (AIMConvType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return CONV_TYPE_UNKNOW;
    }
}
