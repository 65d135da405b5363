/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMMsgUpdateMode {
    UPDATE_MODE_OVERRIDE(0),
    UPDATE_MODE_MERGE(1);

    private final int value;

    AIMMsgUpdateMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives UPDATE_MODE_OVERRIDE.
     */
    public static AIMMsgUpdateMode forValue(int value) {
        for (AIMMsgUpdateMode v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return UPDATE_MODE_OVERRIDE;
    }
}
