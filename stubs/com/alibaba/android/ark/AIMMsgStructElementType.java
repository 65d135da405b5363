/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMsgStructElementType {
    ELEMENT_TYPE_UNKNOWN(-1),
    ELEMENT_TYPE_TEXT(0),
    ELEMENT_TYPE_UID(1),
    ELEMENT_TYPE_AT(2);

    private final int value;

    AIMMsgStructElementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives ELEMENT_TYPE_UNKNOWN.
     */
    public static AIMMsgStructElementType forValue(int value) {
        for (AIMMsgStructElementType v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return ELEMENT_TYPE_UNKNOWN;
    }
}
