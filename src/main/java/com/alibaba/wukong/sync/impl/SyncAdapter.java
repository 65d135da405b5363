package com.alibaba.wukong.sync.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.SyncDataReceiver;

/**
 * The sync receivers by object type: each SyncDataHandler registers itself here for the object
 * types of its filter, and the sync data handlers look the receiver of an item up by its type.
 */
public class SyncAdapter {

    private static final Map<Integer, SyncDataReceiver<?>> syncHandlers = new ConcurrentHashMap<>();

    private SyncAdapter() {
    }

    /** Registers the receiver for each object type of its filter; a later one replaces an earlier one. */
    public static void register(SyncDataReceiver<?> receiver) {
        if (receiver == null || receiver.getTypeFilter() == null) {
            return;
        }
        for (Integer type : receiver.getTypeFilter().getObjectTypes()) {
            syncHandlers.put(type, receiver);
        }
    }

    public static Map<Integer, SyncDataReceiver<?>> getSyncHandlers() {
        return syncHandlers;
    }
}
