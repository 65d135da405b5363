/*
 * An LRU set: every key is stored against one shared placeholder, so the capacity counts keys and
 * the least recently added or read keys are evicted first.
 */
package taurus;

import android.util.LruCache;

import java.util.Collection;

public class EntryCache<K> extends LruCache<K, Object> {

    // shared placeholder value; only the keys of this cache are used
    private static final Object PRESENT = new Object();

    public EntryCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Null keys are dropped here because LruCache.put rejects them.
     */
    public void add(K key) {
        if (key == null) {
            return;
        }
        super.put(key, PRESENT);
    }

    public void addAll(Collection<K> keys) {
        if (CollectionUtils.isEmpty(keys)) {
            return;
        }

        for (K key : keys) {
            if (key == null) {
                continue;
            }
            add(key);
        }
    }
}
