/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

public enum AIMErrDomain {
    AIM_ERR_DOMAIN_CLIENT(1),
    AIM_ERR_DOMAIN_SERVER(2);

    private final int value;

    AIMErrDomain(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The constant of the value; a value with none gives AIM_ERR_DOMAIN_CLIENT.
     */
    public static AIMErrDomain forValue(int value) {
        for (AIMErrDomain v : values()) {
            if (v.value == value) {
                return v;
            }
        }
        return AIM_ERR_DOMAIN_CLIENT;
    }
}
