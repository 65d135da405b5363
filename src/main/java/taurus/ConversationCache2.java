package taurus;

import com.alibaba.android.ark.AIMConvGetConvListener;
import com.alibaba.android.ark.AIMConvGetSingleConvListener;
import com.alibaba.android.ark.AIMConvListListener;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.adapter.conversation.ConversationImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversations held in memory, by id, in the engine's list order. A full listing
 * (onCacheLoaded) fills it from the engine's local conversations, and from then on it follows the
 * engine's list changes. A conversation not held yet is looked up in the engine and kept.
 */
public class ConversationCache2 {

    private static final ConversationCache2 sInstance = new ConversationCache2();

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();

    private volatile boolean loaded;

    /** Category ids by conversation id, for conversations moved to a category. */
    private final Map<String, Long> categoryIds = new HashMap<>();

    private AIMConvService listenedService;

    public static ConversationCache2 getInstance() {
        return sInstance;
    }

    /**
     * Whether a full listing filled the cache, so that it can answer a listing itself.
     */
    public boolean isEnabled() {
        return loaded;
    }

    public void onCacheLoaded() {
        AIMConvService service = AimServiceManager.Companion.getInstance().getConvService();
        if (service == null) {
            return;
        }
        listen(service);
        service.ListLocalConversationsWithOffset(0, Integer.MAX_VALUE, new AIMConvGetConvListener() {
            @Override
            public void OnSuccess(ArrayList<AIMConversation> list) {
                synchronized (ConversationCache2.this) {
                    conversations.clear();
                    putAll(list);
                }
                loaded = true;
            }

            @Override
            public void OnFailure(AIMError error) {
                onCacheFailed();
            }
        });
    }

    /**
     * Drops every held conversation (the signed-in user's) until the next full listing.
     */
    public synchronized void clear() {
        loaded = false;
        conversations.clear();
        categoryIds.clear();
    }

    /**
     * The category id held for the conversation, or -1 when none is held.
     */
    public synchronized long getCachedCategoryId(String cid) {
        Long id = categoryIds.get(cid);
        return id != null ? id : -1;
    }

    public synchronized void onCacheFailed() {
        loaded = false;
        conversations.clear();
    }

    public Conversation getConversation(String cid) {
        if (cid == null) {
            return null;
        }
        synchronized (this) {
            Conversation cached = conversations.get(cid);
            if (cached != null) {
                return cached;
            }
        }
        AIMConvService service = AimServiceManager.Companion.getInstance().getConvService();
        if (service == null) {
            return null;
        }
        service.GetConversation(cid, new AIMConvGetSingleConvListener() {
            @Override
            public void OnSuccess(AIMConversation conversation) {
                put(conversation);
            }

            @Override
            public void OnFailure(AIMError error) {
            }
        });
        synchronized (this) {
            return conversations.get(cid);
        }
    }

    /** The held conversations in the engine's list order: top ones first, then by last change. */
    public synchronized List<Conversation> getAll() {
        List<Conversation> all = new ArrayList<>(conversations.values());
        Collections.sort(all, new ConversationComparator());
        return all;
    }

    /**
     * Follows the list of this service; a new service (after sign-out cleared the old one's
     * listeners) is listened to afresh.
     */
    private synchronized void listen(AIMConvService service) {
        if (listenedService == service) {
            return;
        }
        listenedService = service;
        service.AddConvListListener(new AIMConvListListener() {
            @Override
            public void OnAddedConversations(ArrayList<AIMConversation> convs) {
                putAll(convs);
            }

            @Override
            public void OnRemovedConversations(ArrayList<String> cids) {
                synchronized (ConversationCache2.this) {
                    if (cids != null) {
                        for (String cid : cids) {
                            conversations.remove(cid);
                        }
                    }
                }
            }

            @Override
            public void OnRefreshedConversations(ArrayList<AIMConversation> convs) {
                putAll(convs);
            }
        });
    }

    private synchronized void putAll(List<AIMConversation> list) {
        if (list != null) {
            for (AIMConversation conversation : list) {
                put(conversation);
            }
        }
    }

    /**
     * A held conversation takes the engine's newer data; a new one is kept unless it is filtered
     * out.
     */
    private synchronized void put(AIMConversation conversation) {
        if (conversation == null || conversation.cid == null) {
            return;
        }
        Conversation cached = conversations.get(conversation.cid);
        if (cached instanceof ConversationImpl) {
            ((ConversationImpl) cached).setAimConversation(conversation);
            return;
        }
        ConversationImpl created = ConversationImpl.createFrom(conversation);
        if (created != null) {
            conversations.put(conversation.cid, created);
        }
    }
}
