/*
 * Caches values by key in two tiers: an access-ordered map holds strong references up to capacity,
 * and a second map holds a weak reference to every value put. Lookups try the strong tier, then
 * the weak one, and put and get first drop weak entries whose values were collected; each public
 * method is synchronized.
 */
package taurus;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LRU cache that keeps strong references to the most recently used entries
 * and weak references to every entry put into it.
 */
public class LruWeakCache<K, V> {
    private final HashMap<K, WeakEntry<K, V>> entries = new HashMap<K, WeakEntry<K, V>>();
    private final HashMap<K, V> lruCache;
    private ReferenceQueue<V> referenceQueue = new ReferenceQueue<V>();

    public LruWeakCache(final int capacity) {
        // With capacity 2, putting a and b, reading a, then putting c evicts b, which stays
        // reachable only through its weak entry.
        this.lruCache = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }

    private void purgeCleared() {
        WeakEntry<K, V> stale = (WeakEntry<K, V>) referenceQueue.poll();
        while (stale != null) {
            // The identity check keeps a newer entry that a later put stored under the same key.
            if (entries.get(stale.key) == stale) {
                entries.remove(stale.key);
            }
            stale = (WeakEntry<K, V>) referenceQueue.poll();
        }
    }

    public synchronized V put(K key, V value) {
        purgeCleared();
        lruCache.put(key, value);
        WeakEntry<K, V> res = entries.put(key, new WeakEntry<K, V>(key, value, referenceQueue));
        return res == null ? null : res.get();
    }

    public synchronized V get(K key) {
        purgeCleared();
        V result = lruCache.get(key);
        if (result != null) {
            return result;
        }
        WeakEntry<K, V> entry = entries.get(key);
        return entry == null ? null : entry.get();
    }

    public synchronized void clear() {
        lruCache.clear();
        entries.clear();
        // A fresh queue means the discarded entries' references are never polled.
        referenceQueue = new ReferenceQueue<V>();
    }

    public synchronized void remove(K key) {
        lruCache.remove(key);
        entries.remove(key);
    }

    static class WeakEntry<K, V> extends WeakReference<V> {
        K key;

        public WeakEntry(K key, V v, ReferenceQueue<V> q) {
            super(v, q);
            this.key = key;
        }
    }
}
