package com.alibaba.dingtalk.interactiveroom.util;

/**
 * A switch of the interactive room read from the "im" config group. A constant switch keeps the
 * first value read for the rest of the process.
 */
public class RoomSwitchKey {
    private final String key;
    private final boolean constant;

    public RoomSwitchKey(String key, boolean constant) {
        this.key = key;
        this.constant = constant;
    }

    public String getKey() {
        return key;
    }

    public boolean isConstant() {
        return constant;
    }
}
