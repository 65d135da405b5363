/*
 * Process-wide in-memory map from numeric conversation id to display name, reached through a
 * lazily created singleton.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * conversationId到name的内存缓存
 */
public class ConversationNameCache {

    private final Map<Long, String> nameMap = new HashMap<Long, String>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ConversationNameCache instance;

    private ConversationNameCache() {
    }

    public static ConversationNameCache getInstance() {
        if (null == instance) {
            synchronized (ConversationNameCache.class) {
                if (null == instance) {
                    instance = new ConversationNameCache();
                }
            }
        }

        return instance;
    }

    /**
     * Returns null both for an unknown id and for a cleared cache.
     */
    public String getName(long conversationId) {
        if (nameMap.containsKey(conversationId)) {
            return nameMap.get(conversationId);
        }
        return null;
    }

    public void putName(long conversationId, String name) {
        // Ids of zero or below and null or empty names are dropped, so a stored name is never
        // replaced by an empty one.
        if (conversationId <= 0 || TextUtils.isEmpty(name)) return;

        nameMap.put(conversationId, name);
    }

    public void clear() {
        nameMap.clear();
    }
}
