package taurus;

import android.util.LruCache;

/**
 * The rendered markdown of messages, by key, keeping at most maxSize entries (least recently used
 * go first).
 */
public class MarkdownCache extends LruCache<String, Object> {

    public MarkdownCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
