// Stand-in for the mini-app engine's (Ariver) key-value storage proxy: strings kept per business id, in memory for the process.
package com.alibaba.ariver.kernel.common.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KVStorageProxy {
    private final Map<String, Map<String, String>> stores = new ConcurrentHashMap<>();

    private Map<String, String> store(String bizId) {
        String id = bizId == null ? "" : bizId;
        Map<String, String> store = stores.get(id);
        if (store == null) {
            synchronized (stores) {
                store = stores.get(id);
                if (store == null) {
                    store = new ConcurrentHashMap<>();
                    stores.put(id, store);
                }
            }
        }
        return store;
    }

    public String getString(String bizId, String key) {
        return key == null ? null : store(bizId).get(key);
    }

    public void putString(String bizId, String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            store(bizId).remove(key);
        } else {
            store(bizId).put(key, value);
        }
    }
}
