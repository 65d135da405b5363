/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * Acknowledgement of one sync package; the engine resends a package until it is acknowledged.
 */
public class AIMSyncPlusAck {

    private volatile boolean acknowledged;

    public void Success() {
        acknowledged = true;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
