/*
 * Keeps values in a thread-safe map under 64-bit keys; register hashes the name with DXKeys.toKey
 * first, so two names with equal hashes share one entry and the later value wins.
 */
package taurus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Entries keyed by the hash DXKeys.toKey gives for their name.
 */
public class DXRegistry<V> {
    private final ConcurrentHashMap<Long, V> entries = new ConcurrentHashMap<>();

    public void put(long key, V value) {
        // A null value removes the entry, because ConcurrentHashMap does not accept null values.
        if (value == null) {
            entries.remove(key);
        } else {
            entries.put(key, value);
        }
    }

    public void register(String name, V value) {
        put(DXKeys.toKey(name), value);
    }

    public V get(long key) {
        return entries.get(key);
    }

    public int size() {
        return entries.size();
    }
}
