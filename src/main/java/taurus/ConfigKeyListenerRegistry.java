/*
 * Process-wide registry of per-entry listeners. addListener and removeListener file each listener
 * under namespace + "_" + key. notifyChanged looks up each incoming map key directly in that table
 * and calls every listener filed there with the key and value. All three methods lock the same
 * map, so listeners run on the notifying thread while the lock is held.
 */
package taurus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConfigKeyListenerRegistry {

    private ConfigKeyListenerRegistry() {
    }

    static class SingletonHolder {
        private static ConfigKeyListenerRegistry instance = new ConfigKeyListenerRegistry();

        private SingletonHolder() {
        }
    }

    public static ConfigKeyListenerRegistry getInstance() {
        return ConfigKeyListenerRegistry.SingletonHolder.instance;
    }

    /**
     * Maps a combined key to its listeners; a set emptied by removeListener stays in the map.
     */
    private final Map<String, Set<ConfigValueListener>> listenersByKey = new HashMap<>(2);

    public void addListener(String namespace, String key, ConfigValueListener subscriber) {
        if (subscriber == null)
            return;

        String fullKey = buildKey(namespace, key);
        synchronized (listenersByKey) {
            Set<ConfigValueListener> subscribers = listenersByKey.get(fullKey);
            if (subscribers == null) {
                subscribers = new HashSet<>();
                listenersByKey.put(fullKey, subscribers);
            }
            subscribers.add(subscriber);
        }
    }

    /**
     * E.g. namespace "ui" and key "color" give "ui_color"; a null part is appended as the text
     * "null".
     */
    private String buildKey(String namespace, String key) {
        StringBuilder builder = new StringBuilder();
        builder.append(namespace).append("_").append(key);
        return builder.toString();
    }

    public void removeListener(String namespace, String key, ConfigValueListener subscriber) {
        if (subscriber == null)
            return;

        String fullKey = buildKey(namespace, key);
        synchronized (listenersByKey) {
            Set<ConfigValueListener> subscribers = listenersByKey.get(fullKey);
            if (subscribers == null)
                return;
            subscribers.remove(subscriber);
        }
    }

    /**
     * Keys of entityList must already be in the combined namespace_key form to match, and other
     * keys are skipped; null or empty input returns before locking.
     */
    public void notifyChanged(Map<String, String> entityList) {
        if (entityList == null || entityList.size() == 0) {
            return;
        }

        synchronized (listenersByKey) {
            if (listenersByKey.isEmpty()) {
                return;
            }

            for (Map.Entry<String, String> entry : entityList.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Set<ConfigValueListener> subscribers = listenersByKey.get(key);
                if (subscribers == null) {
                    continue;
                }
                for (ConfigValueListener subscriber : subscribers) {
                    subscriber.onConfigChanged(key, value);
                }
            }
        }
    }
}
