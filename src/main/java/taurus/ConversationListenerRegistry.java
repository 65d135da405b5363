package taurus;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.ark.AIMConvChangeListener;
import com.alibaba.android.ark.AIMConvListListener;
import com.alibaba.android.ark.AIMConvTypingCommand;
import com.alibaba.android.ark.AIMConvTypingMessageContent;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMConversation;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.adapter.conversation.ConversationImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners told of conversation changes (field changes) and of conversations added to,
 * removed from or reloaded into the local list. A listener is held once however often it is
 * added; the notify methods hand the change to every listener held at that moment.
 */
public final class ConversationListenerRegistry {

    private static final List<ConversationChangeListener> sChangeListeners = new CopyOnWriteArrayList<>();

    private static final List<ConversationListener> sListeners = new CopyOnWriteArrayList<>();

    private ConversationListenerRegistry() {
    }

    public static void addListener(ConversationChangeListener listener) {
        if (listener != null && !sChangeListeners.contains(listener)) {
            sChangeListeners.add(listener);
        }
        listenToEngine();
    }

    public static void removeListener(ConversationChangeListener listener) {
        sChangeListeners.remove(listener);
    }

    public static void register(ConversationChangeListener listener) {
        addListener(listener);
    }

    public static void unregister(ConversationChangeListener listener) {
        removeListener(listener);
    }

    public static void register(ConversationListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
        listenToEngine();
    }

    /** The IM engine's conversation service whose list changes the listeners hear. */
    private static AIMConvService sListenedService;

    /**
     * The conversations the engine adds to, removes from or reloads into its list reach the
     * listeners held, on the main thread (a removed one as the conversation cache held it, or by
     * its id alone); a new service (after a new sign-in) is listened to afresh.
     */
    private static synchronized void listenToEngine() {
        AIMConvService service = AimServiceManager.Companion.getInstance().getConvService();
        if (service == null || service == sListenedService) {
            return;
        }
        sListenedService = service;
        service.AddConvChangeListener(new LatestMessageForwarder());
        final Handler main = new Handler(Looper.getMainLooper());
        service.AddConvListListener(new AIMConvListListener() {
            @Override
            public void OnAddedConversations(final ArrayList<AIMConversation> convs) {
                final List<Conversation> added = toConversations(convs);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ConversationListener listener : sListeners) {
                            listener.onAdded(added);
                        }
                    }
                });
            }

            @Override
            public void OnRemovedConversations(ArrayList<String> cids) {
                final List<Conversation> removed = new ArrayList<>();
                if (cids != null) {
                    for (String cid : cids) {
                        Conversation conversation = ConversationCache2.getInstance().getConversation(cid);
                        if (conversation == null) {
                            // Gone from the engine, and from the cache if it heard the removal first.
                            AIMConversation gone = new AIMConversation();
                            gone.cid = cid;
                            conversation = ConversationImpl.createFrom(gone);
                        }
                        if (conversation != null) {
                            removed.add(conversation);
                        }
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ConversationListener listener : sListeners) {
                            listener.onRemoved(removed);
                        }
                    }
                });
            }

            @Override
            public void OnRefreshedConversations(ArrayList<AIMConversation> convs) {
                final List<Conversation> refreshed = toConversations(convs);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ConversationListener listener : sListeners) {
                            listener.onRefreshed(refreshed);
                        }
                    }
                });
            }
        });
    }

    /**
     * A conversation's new latest message (one sent or received), and a group's new title, reach
     * the change listeners, on the main thread, as the conversation cache holds it.
     */
    private static final class LatestMessageForwarder implements AIMConvChangeListener {
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void OnConvLastMessageChanged(ArrayList<AIMConversation> convList) {
            final List<Conversation> changed = cached(convList);
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : sChangeListeners) {
                        listener.onLatestMessageChanged(changed);
                    }
                }
            });
        }

        public void OnConvStatusChanged(ArrayList<AIMConversation> convList) { }
        public void OnConvUnreadCountChanged(ArrayList<AIMConversation> convList) { }
        /** The engine tells a group's new title (or icon) as a change of its extension. */
        @Override
        public void OnConvExtensionChanged(ArrayList<AIMConversation> convList) {
            final List<Conversation> changed = cached(convList);
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (ConversationChangeListener listener : sChangeListeners) {
                        listener.onTitleChanged(changed);
                    }
                }
            });
        }

        /** The conversations as the conversation cache holds them. */
        private static List<Conversation> cached(ArrayList<AIMConversation> convList) {
            List<Conversation> changed = new ArrayList<>();
            for (AIMConversation conv : convList != null ? convList : new ArrayList<AIMConversation>()) {
                Conversation conversation = conv == null ? null : ConversationCache2.getInstance().getConversation(conv.cid);
                if (conversation != null) {
                    changed.add(conversation);
                }
            }
            return changed;
        }

        public void OnConvLocalExtensionChanged(ArrayList<AIMConversation> convList) { }
        public void OnConvUserExtensionChanged(ArrayList<AIMConversation> convList) { }
        public void OnConvTypingEvent(String cid, AIMConvTypingCommand command, AIMConvTypingMessageContent type) { }
        public void OnConvDraftChanged(ArrayList<AIMConversation> convList) { }
        public void OnConvNotificationChanged(ArrayList<AIMConversation> convList) { }
        public void OnConvTopChanged(ArrayList<AIMConversation> convList) { }
        public void OnConvClearMessage(ArrayList<AIMConversation> convList) { }
        public void OnConvUTagsChanged(ArrayList<AIMConversation> convList) { }
        public void OnConvBizTypeChanged(ArrayList<AIMConversation> convList) { }
    }

    private static List<Conversation> toConversations(List<AIMConversation> convs) {
        List<Conversation> list = new ArrayList<>();
        if (convs != null) {
            for (AIMConversation conv : convs) {
                Conversation conversation = ConversationImpl.createFrom(conv);
                if (conversation != null) {
                    list.add(conversation);
                }
            }
        }
        return list;
    }

    public static void unregister(ConversationListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Tells the change listeners that the extension of the conversation changed.
     */
    public static void notifyExtensionChanged(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        List<Conversation> list = Collections.singletonList(conversation);
        for (ConversationChangeListener listener : sChangeListeners) {
            listener.onExtensionChanged(list);
        }
    }

    /**
     * Tells the change listeners that what the conversation shows of its latest message changed.
     */
    public static void notifyConversationUpdated(Conversation conversation) {
        if (conversation == null) {
            return;
        }
        List<Conversation> list = Collections.singletonList(conversation);
        for (ConversationChangeListener listener : sChangeListeners) {
            listener.onLatestMessageChanged(list);
        }
    }
}
