/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * The local search service of one manager, over that manager's own state.
 */
public class AIMSearchService {
    final AIMStore store;

    AIMSearchService(AIMStore store) {
        this.store = store;
    }
}
