/*
 * Keeps a single shared map from conversation id to member lists. A lookup returns null for an
 * empty id or an empty map, and clearCache empties the map only when the ImGrayConfig flag was on.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationCache {
    private static final ConversationCache INSTANCE = new ConversationCache();
    private final Map<String, List<MemberItem2>> conversationCache = new HashMap<>();
    /**
     * Read once when the singleton is built, so later flag changes do not affect clearCache.
     */
    private final boolean cacheEnabled = ImGrayConfig.isMemoryOpt0106Enabled();

    private ConversationCache() {
    }

    public static ConversationCache getInstance() {
        return INSTANCE;
    }

    public List<MemberItem2> getConversations(String cid) {
        if (TextUtils.isEmpty(cid) || conversationCache.isEmpty()) {
            return null;
        }
        return conversationCache.get(cid);
    }

    public void clearCache() {
        if (cacheEnabled) {
            conversationCache.clear();
        }
    }

}
