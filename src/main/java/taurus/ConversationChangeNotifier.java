package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the pages that follow conversations (the chat page) when one of them is updated: its
 * extension or what it shows of its latest message changed, as ConversationListenerRegistry
 * reports. A listener is held once however often it is added.
 */
public class ConversationChangeNotifier {

    /** Told of each conversation that was updated. */
    public interface Listener {
        void onConversationUpdated(Conversation conversation);
    }

    private static volatile ConversationChangeNotifier instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private final ConversationChangeListener changeListener = new ConversationChangeListener() {
        @Override
        public void onExtensionChanged(List<Conversation> conversations) {
            notifyUpdated(conversations);
        }

        @Override
        public void onLatestMessageChanged(List<Conversation> conversations) {
            notifyUpdated(conversations);
        }
    };

    public static ConversationChangeNotifier getInstance() {
        if (instance == null) {
            synchronized (ConversationChangeNotifier.class) {
                if (instance == null) {
                    instance = new ConversationChangeNotifier();
                }
            }
        }
        return instance;
    }

    private ConversationChangeNotifier() {
        ConversationListenerRegistry.register(changeListener);
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private void notifyUpdated(List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        for (Conversation conversation : conversations) {
            for (Listener listener : listeners) {
                listener.onConversationUpdated(conversation);
            }
        }
    }
}
