/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * Listener of the business events of one sync business type. The engine stand-in sends none.
 */
public interface AIMSyncPlusBizEventListener {
}
