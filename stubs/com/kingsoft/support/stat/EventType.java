// Stand-in for the stats SDK's event type (com.kingsoft.support.stat); no registry serves it.
package com.kingsoft.support.stat;

/**
 * GENERAL events are sent one by one; COUNT events are summed up before they are sent.
 */
public enum EventType {
    GENERAL(0),
    COUNT(1);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
