/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMediaHostType {
    MEDIA_HOST_TYPE_AUTH(0),
    MEDIA_HOST_TYPE_CDN(1);

    private final int value;

    AIMMediaHostType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives MEDIA_HOST_TYPE_AUTH.
     */
    public static AIMMediaHostType forValue(int value) {
        for (AIMMediaHostType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return MEDIA_HOST_TYPE_AUTH;
    }
}
