package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;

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
