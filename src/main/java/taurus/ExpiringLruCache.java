package taurus;

import android.os.SystemClock;
import android.util.LruCache;

/**
 * An LRU cache of at most maxSize entries whose entries also expire lifetimeMillis after they were
 * put: an expired entry reads as absent and is dropped.
 */
public class ExpiringLruCache<K, V> {

    private final LruCache<K, Entry<V>> cache;
    private final long lifetimeMillis;

    public ExpiringLruCache(int maxSize, long lifetimeMillis) {
        this.cache = new LruCache<>(maxSize);
        this.lifetimeMillis = lifetimeMillis;
    }

    public synchronized V get(K key) {
        Entry<V> entry = cache.get(key);
        if (entry == null) {
            return null;
        }
        if (SystemClock.elapsedRealtime() - entry.putAt >= lifetimeMillis) {
            cache.remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized void put(K key, V value) {
        if (key == null || value == null) {
            return;
        }
        cache.put(key, new Entry<>(value, SystemClock.elapsedRealtime()));
    }

    private static final class Entry<V> {
        final V value;
        final long putAt;

        Entry(V value, long putAt) {
            this.value = value;
            this.putAt = putAt;
        }
    }
}
