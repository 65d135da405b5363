/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMsgSendStatus {
    SEND_STATUS_CACHED(0),
    SEND_STATUS_SENDING(1),
    SEND_STATUS_SENT_SUCCESS(2),
    SEND_STATUS_SENT_FAIL(3);

    private final int value;

    AIMMsgSendStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives SEND_STATUS_CACHED.
     */
    public static AIMMsgSendStatus forValue(int value) {
        for (AIMMsgSendStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return SEND_STATUS_CACHED;
    }
}
