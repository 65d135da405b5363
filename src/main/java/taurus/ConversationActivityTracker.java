/*
 * Keeps a singleton map from conversation id to the time it was last recorded, filled only while
 * efficient mode is open, and notifies registered listeners the first time an id enters the map.
 * The map and the listener list are created on demand, and clearAll sets both back to null.
 * removeListener also calls clearAll, so removing one listener drops every listener and every
 * record. isConversationRecorded reads the same map and answers false when the map has not been
 * created.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 会话记录追踪器
 * 记录激活过的会话
 */
public class ConversationActivityTracker {
    /**
     * Written once under the class lock in getInstance; volatile lets the unlocked first null
     * check see the finished object.
     */
    private static volatile ConversationActivityTracker instance;
    private Map<String, Long> conversationTimes;
    private List<ConversationActivityListener> listeners;
    private long lastUpdated = 0;

    private ConversationActivityTracker() {
    }

    public static ConversationActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ConversationActivityTracker.class) {
                if (instance == null) {
                    instance = new ConversationActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 记录会话活跃状态
     */
    public void recordConversationActivity(Conversation conversation) {
        // Does nothing unless SessionEfficientModeUtils.isEfficientModeOpen(); a null conversation is
        // ignored.
        if (!SessionEfficientModeUtils.isEfficientModeOpen()) {
            return;
        }
        if (conversation == null) {
            return;
        }
        if (conversationTimes == null) {
            conversationTimes = new HashMap<>();
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // A new id stores the time and calls onConversationRecorded on each non-null listener; a
        // known id only refreshes its timestamp, so listeners hear about an id once until clearAll
        // empties the map.
        if (!conversationTimes.containsKey(conversation.conversationId())) {
            conversationTimes.put(conversation.conversationId(), ActivityUtils.currentTimeMillis());
            if (!listeners.isEmpty()) {
                // 当有新记录的时候回调出去
                Iterator<ConversationActivityListener> it = listeners.listIterator();
                ConversationActivityListener listener = null;
                while (it.hasNext()) {
                    listener = it.next();
                    if (listener != null) {
                        listener.onConversationRecorded(conversation);
                    }
                }
            }
        } else {
            conversationTimes.put(conversation.conversationId(), ActivityUtils.currentTimeMillis());
        }
    }

    public interface ConversationActivityListener {
        void onConversationRecorded(Conversation conversation);
    }

    public boolean isConversationRecorded(String conversationId) {
        if (conversationTimes != null) {
            return conversationTimes.containsKey(conversationId);
        }
        return false;
    }

    /**
     * 添加监听器
     */
    public void addListener(ConversationActivityListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>();
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            // Stamped whenever a non-null listener is passed in, even one that was already
            // registered.
            lastUpdated = ImageUrlUtils.getCurrentTime();
        }
    }

    /**
     * 移除监听器
     */
    public void removeListener(ConversationActivityListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
        // Runs even for a null or unregistered listener, so any call resets the whole tracker.
        clearAll();
    }

    public void clearAll() {
        // 清空监听
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
        // 清空记录
        if (conversationTimes != null) {
            conversationTimes.clear();
            conversationTimes = null;
        }
    }
}
