package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MemberRoles;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands member changes of conversations to the member lists that are open. It follows the IM
 * conversation service while at least one listener is held and tells each listener the id of the
 * conversation whose members, roles, owner or member count changed.
 */
public final class ConversationListenerManager {

    private static final String TAG = "ConversationListenerManager";

    private static final ConversationListenerManager INSTANCE = new ConversationListenerManager();

    private final List<ConversationListener> listeners = new CopyOnWriteArrayList<>();

    private final ConversationChangeListener changeListener = new ConversationChangeListener() {
        @Override
        public void onMemberCountChanged(List<Conversation> conversations) {
            notifyChanged(conversations);
        }

        @Override
        public void onGroupOwnerChange(Conversation conversation) {
            notifyChanged(conversation);
        }

        @Override
        public void onMemberRoleChange(Conversation conversation, int roleType, List<Long> memberIds) {
            notifyChanged(conversation);
        }

        @Override
        public void onMemberChange(Conversation conversation, MemberRoles roles) {
            notifyChanged(conversation);
        }
    };

    private boolean registered;

    private ConversationListenerManager() {
    }

    public static ConversationListenerManager getInstance() {
        return INSTANCE;
    }

    /** A listener is held once however often it is added. */
    public synchronized void addListener(ConversationListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!registered) {
            ConversationService service = IMEngine.getIMService(ConversationService.class);
            if (service != null) {
                service.addConversationChangeListener(changeListener);
                registered = true;
            } else {
                Logger3.error(TAG, "no conversation service, member changes are not followed");
            }
        }
    }

    /** The IM service is let go once the last listener is removed. */
    public synchronized void removeListener(ConversationListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && registered) {
            ConversationService service = IMEngine.getIMService(ConversationService.class);
            if (service != null) {
                service.removeConversationChangeListener(changeListener);
            }
            registered = false;
        }
    }

    /** Tells every listener held now that the members of the conversation cid changed. */
    private void notifyConversationChanged(String cid) {
        if (cid == null) {
            return;
        }
        for (ConversationListener listener : listeners) {
            listener.onConversationChanged(cid);
        }
    }

    private void notifyChanged(List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        for (Conversation conversation : conversations) {
            notifyChanged(conversation);
        }
    }

    private void notifyChanged(Conversation conversation) {
        if (conversation != null) {
            notifyConversationChanged(conversation.conversationId());
        }
    }
}
