/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMAuthTokenExpiredReason {
    TOKEN_EMPTY(0),
    TOKEN_EXPIRED(1);

    private final int value;

    AIMAuthTokenExpiredReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives TOKEN_EMPTY.
     */
    public static AIMAuthTokenExpiredReason forValue(int value) {
        for (AIMAuthTokenExpiredReason v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return TOKEN_EMPTY;
    }
}
