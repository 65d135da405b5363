/*
 * Keeps one process-wide LRU cache of compositions keyed by ding id. A null id makes get return
 * null and put do nothing.
 */
package taurus;

import android.util.LruCache;

import com.airbnb.lottie.LottieComposition;

/**
 * LRU cache of compositions keyed by id.
 */
public class ResourceCache {

    private static final ResourceCache instance = new ResourceCache();
    /**
     * LruCache evicts the least recently used entries once the limit is reached.
     */
    private final LruCache<String, LottieComposition> cache = new LruCache<>(10 * 1024 * 1024);

    public static ResourceCache getInstance() {
        return instance;
    }

    /**
     * Package-private constructor; other code uses the static instance returned by getInstance.
     */
    ResourceCache() {
    }

    public LottieComposition get(String dingId) {
        if (dingId == null) {
            return null;
        }
        return cache.get(dingId);
    }
    public void put(String dingId, LottieComposition composition) {
        if (dingId == null) {
            return;
        }
        cache.put(dingId,composition);
    }
}
