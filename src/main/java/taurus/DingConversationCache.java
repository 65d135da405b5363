/*
 * Links each Ding id to a conversation and watches the Ding's count with an ObservableValue
 * observer. When the count reaches 0, the single listener is told if the conversation's latest
 * message carries that Ding id in its private extension; the link and the observer are then
 * removed. Conversations are keyed by id string and observers by the ObjectDing instance. clearAll
 * detaches every stored observer, empties both maps and drops the listener.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ding会话缓存管理器
 * 缓存Ding和会话的关系，Ding的计数变为0时通知监听器并移除关系
 */
public class DingConversationCache {
    private static volatile DingConversationCache instance;

    private DingConversationCache() {
    }

    private final Map<String, Conversation> conversationsByDingId = new ConcurrentHashMap<>();
    private final Map<ObjectDing, ObservableValue.ValueObserver<Integer>> callbacksByDing = new ConcurrentHashMap<>();
    private DingConversationListener listener;

    public static DingConversationCache getInstance() {
        if (instance == null) {
            synchronized (DingConversationCache.class) {
                if (instance == null) {
                    instance = new DingConversationCache();
                }
            }
        }
        return instance;
    }

    /**
     * 缓存一条会话和一个Ding
     */
    public void cacheConversation(final ObjectDing ding, Conversation conversation) {
        // A Ding with an empty id is ignored, so no entry is ever keyed by an empty id.
        if (ding != null && TextUtils.isEmpty(ding.getDingId())) {
            return;
        }
        // Returns early for a missing Ding or conversation, an id already cached, or a count
        // already 0; for an already cached id the new conversation replaces the old one, but no
        // second observer is added.
        if (ding == null || conversation == null
                || conversationsByDingId.containsKey(ding.getDingId())
                || 0 == ding.getCount()) {
            if (ding != null && conversation != null && conversationsByDingId.containsKey(ding.getDingId())) {
                conversationsByDingId.put(ding.getDingId(), conversation);
            }
            return;
        }
        // 缓存
        String dingId = ding.getDingId();
        if (TextUtils.isEmpty(dingId)) {
            return;
        }
        conversationsByDingId.put(dingId, conversation);
        // Captures the final ding, so the zero-count path removes the same ObjectDing the observer
        // was added to.
        ObservableValue.ValueObserver<Integer> callback = new ObservableValue.ValueObserver<Integer>() {
            @Override
            public void onChange(Integer selectCount) {
                if (NumberUtils.toInt(selectCount) == 0) {
                    // 计数为0时处理关联会话
                    handleDingRemoved(ding);
                }
            }
        };
        // Stored before subscribing so removeCachedConversation and clearAll can find it by the
        // same ObjectDing key.
        callbacksByDing.put(ding, callback);
        // 订阅变化监听
        ding.addObserver(callback);
    }

    /**
     * 移除缓存的会话
     */
    private void removeCachedConversation(ObjectDing ding) {
        if (ding == null) {
            return;
        }
        // A Ding that was never cached is a no-op here; otherwise the link goes first, then the
        // observer is unsubscribed and forgotten.
        if (conversationsByDingId.containsKey(ding.getDingId())) {
            conversationsByDingId.remove(ding.getDingId());
        }
        if (callbacksByDing.containsKey(ding)) {
            ObservableValue.ValueObserver<Integer> callback = callbacksByDing.get(ding);
            ding.removeObserver(callback);
            callbacksByDing.remove(ding);
        }
    }

    /**
     * Ding的计数变为0时，如果有关联会话需要处理
     */
    private void handleDingRemoved(ObjectDing ding) {
        if (ding == null) {
            return;
        }
        // 传递处理
        if (conversationsByDingId.containsKey(ding.getDingId())) {
            // 此Ding对应的会话
            Conversation conversation = conversationsByDingId.get(ding.getDingId());
            // 如果会话的最后一条消息的privateExt里的dingId跟这个Ding一样，需要更新会话
            if (conversation != null && conversation.latestMessage() != null && listener != null) {
                // Reports only when a listener is set, a latest message exists and its "dingId"
                // private extension equals this Ding's id; the link is removed either way.
                String dingId = conversation.latestMessage().privateExtension("dingId");
                if (TextUtils.equals(ding.getDingId(), dingId)) {
                    // 回调出去
                    listener.onConversationUpdated(ding.getDingId(), conversation);
                }
            }
        }
        // 触发后移除这个关系
        removeCachedConversation(ding);
    }

    /**
     * One listener at a time: a later call replaces the earlier one, and null stops reporting.
     */
    public void setListener(DingConversationListener listener) {
        this.listener = listener;
    }

    public void clearAll() {
        for (Map.Entry<ObjectDing, ObservableValue.ValueObserver<Integer>> entry : callbacksByDing.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                // remove listener
                entry.getKey().removeObserver(entry.getValue());
            }
        }
        // clear
        conversationsByDingId.clear();
        callbacksByDing.clear();
        listener = null;
    }

    public interface DingConversationListener {
        void onConversationUpdated(String dingId, Conversation conversation);
    }


}
