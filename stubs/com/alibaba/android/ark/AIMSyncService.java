/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps the sync listeners and handlers the app registers, and hands
 * the handlers the notices the server stand-in keeps for the account (server.Notices).
 */
package com.alibaba.android.ark;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.im.base.idl.WindowModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Notices;
import taurus.CodecFactory;

/**
 * The sync service of one user's engine: biz event listeners and package data handlers keyed by
 * biz type (a later one replaces the earlier), topic event listeners kept per topic. The account's
 * notices reach the handler of their biz type once each: those kept before it is added, then each
 * new one as the server keeps it.
 */
public class AIMSyncService {
    private final AIMUserId self;
    private final Set<String> handed = new HashSet<>();
    private final Map<Integer, AIMSyncPlusBizEventListener> bizEventListeners = new HashMap<>();
    private final Map<Integer, AIMSyncPlusPackageDataHandler> dataHandlers = new HashMap<>();
    private final Map<String, List<AIMSyncPlusTopicEventListener>> topicListeners = new HashMap<>();

    AIMSyncService(AIMUserId self) {
        this.self = self;
    }

    public synchronized void AddSyncBizEventListener(int bizType, AIMSyncPlusBizEventListener listener) {
        bizEventListeners.put(bizType, listener);
    }

    public void AddSyncDataHandler(int bizType, AIMSyncPlusPackageDataHandler handler) {
        synchronized (this) {
            if (dataHandlers.isEmpty()) {
                Notices.listen(this::hand);
            }
            dataHandlers.put(bizType, handler);
        }
        for (JSONObject notice : Notices.of(self.uid)) {
            hand(notice);
        }
    }

    /** Hands the notice, if it is this account's and not handed yet, to the handler of its biz type. */
    private void hand(JSONObject notice) {
        AIMSyncPlusPackageDataHandler handler;
        synchronized (this) {
            handler = dataHandlers.get(notice.getInteger("bizType"));
            if (!self.uid.equals(notice.getString("accountId")) || handler == null || !handed.add(notice.getString("id"))) {
                return;
            }
        }
        // The item's types are the package's data type (51, a system message's 50) and the biz type
        // within it (51002, 50002); a system message (SysMsgModel) reads the same fields 1-4.
        byte[] model = CodecFactory.getCodec("p").encode(notice.getJSONObject("model").toJavaObject(WindowModel.class), false);
        ArrayList<AIMSyncData> data = AIMStore.listOf(new AIMSyncData(notice.getIntValue("dataType"), notice.getIntValue("bizType"), model));
        handler.OnReceived(data, new AIMSyncDataExtend(), new AIMSyncPlusAck());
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
