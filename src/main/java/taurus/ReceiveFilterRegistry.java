package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.OnConversationReceiveFilter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The conversation receive filters, by the id each was added under. A conversation is filtered
 * out when any filter asks for it.
 */
public final class ReceiveFilterRegistry {

    private static final Map<String, OnConversationReceiveFilter> sFilters = new LinkedHashMap<>();

    private ReceiveFilterRegistry() {
    }

    public static synchronized void addFilter(String id, OnConversationReceiveFilter filter) {
        if (id != null && filter != null) {
            sFilters.put(id, filter);
        }
    }

    public static synchronized void removeFilter(String id) {
        sFilters.remove(id);
    }

    public static synchronized boolean isFiltered(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        for (OnConversationReceiveFilter filter : sFilters.values()) {
            if (filter.onFilter(conversation)) {
                return true;
            }
        }
        return false;
    }
}
