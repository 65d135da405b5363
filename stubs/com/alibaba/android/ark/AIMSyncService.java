/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps the sync listeners and handlers the app registers.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sync service of one user's engine: biz event listeners and package data handlers keyed by
 * biz type (a later one replaces the earlier), topic event listeners kept per topic.
 */
public class AIMSyncService {
    private final Map<Integer, AIMSyncPlusBizEventListener> bizEventListeners = new HashMap<>();
    private final Map<Integer, AIMSyncPlusPackageDataHandler> dataHandlers = new HashMap<>();
    private final Map<String, List<AIMSyncPlusTopicEventListener>> topicListeners = new HashMap<>();

    public synchronized void AddSyncBizEventListener(int bizType, AIMSyncPlusBizEventListener listener) {
        bizEventListeners.put(bizType, listener);
    }

    public synchronized void AddSyncDataHandler(int bizType, AIMSyncPlusPackageDataHandler handler) {
        dataHandlers.put(bizType, handler);
    }

    public synchronized void AddSyncTopicEventListener(String topic, AIMSyncPlusTopicEventListener listener) {
        if (listener == null) {
            return;
        }
        List<AIMSyncPlusTopicEventListener> list = topicListeners.get(topic);
        if (list == null) {
            list = new ArrayList<>();
            topicListeners.put(topic, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void RemoveSyncTopicEventListener(String topic, AIMSyncPlusTopicEventListener listener) {
        List<AIMSyncPlusTopicEventListener> list = topicListeners.get(topic);
        if (list != null) {
            list.remove(listener);
        }
    }
}
