/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMGroupSilencedStatus {
    GROUP_SILENCE_STATUS_NORMAL(0),
    GROUP_SILENCE_STATUS_IN_WHITELIST(1),
    GROUP_SILENCE_STATUS_IN_BLACKLIST(2);

    private final int value;

    AIMGroupSilencedStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives GROUP_SILENCE_STATUS_NORMAL.
     */
    public static AIMGroupSilencedStatus forValue(int value) {
        for (AIMGroupSilencedStatus v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return GROUP_SILENCE_STATUS_NORMAL;
    }
}
