/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMsgRecallType {
    RECALL_TYPE_SENDER(0),
    RECALL_TYPE_GROUP_OWNER(1),
    RECALL_TYPE_GROUP_ADMIN(2);

    private final int value;

    AIMMsgRecallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives RECALL_TYPE_SENDER.
     */
    public static AIMMsgRecallType forValue(int value) {
        for (AIMMsgRecallType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return RECALL_TYPE_SENDER;
    }
}
