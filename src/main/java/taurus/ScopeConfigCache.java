/*
 * Thread-safe map of config entries for one scope, keyed by ConfigUtils.buildPrefKey of this
 * cache's scope, the namespace and the key.
 */
package taurus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScopeConfigCache {
    private String scope;
    private Map<String, ConfigEntity> entries;

    ScopeConfigCache(String scope) {
        this.scope = scope;
        entries = new ConcurrentHashMap<>();
    }

    synchronized void put(ConfigEntity entry) {
        // The key uses this cache's own scope, so an entry put here can be found only through this
        // cache.
        entries.put(ConfigUtils.buildPrefKey(scope, entry.getNamespace(), entry.getKey()), entry);
    }

    synchronized ConfigEntity get(String namespace, String key) {
        return entries.get(ConfigUtils.buildPrefKey(scope, namespace, key));
    }

    synchronized void clear() {
        entries.clear();
    }
}
