/*
 * Process-wide in-memory KeyValueStore, created eagerly with the class. getStore returns the
 * backing ConcurrentHashMap itself, so changes made through it and through putValue touch the same
 * data.
 */
package taurus;

import java.util.concurrent.ConcurrentHashMap;

public class MemoryStore implements KeyValueStore {
    ConcurrentHashMap<String, String> store = new ConcurrentHashMap<>();
    private static MemoryStore instance = new MemoryStore();

    private MemoryStore() {
        // NO OP
    }

    public static MemoryStore getInstance() {
        return instance;
    }

    public ConcurrentHashMap<String, String> getStore() {
        return store;
    }

    @Override
    public void putValue(String key, String value) {
        store.put(key, value);
    }

    @Override
    public boolean remove(String key) {
        // True only if a mapping existed.
        return store.remove(key) != null;
    }
}
