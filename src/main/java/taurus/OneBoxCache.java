package taurus;

import android.util.LruCache;

import com.alibaba.android.dingtalkim.models.OneBoxObject;

/**
 * One-boxes kept per conversation open id, so a chat opened again shows its box at once.
 */
public class OneBoxCache {

    private static final LruCache<Long, OneBoxObject> BOXES = new LruCache<>(32);

    private OneBoxCache() {
    }

    /** The kept one-box of the conversation, or null. */
    public static OneBoxObject get(long conversationId) {
        return BOXES.get(conversationId);
    }

    public static void put(long conversationId, OneBoxObject box) {
        if (box == null) {
            BOXES.remove(conversationId);
        } else {
            BOXES.put(conversationId, box);
        }
    }
}
