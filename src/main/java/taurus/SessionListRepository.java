package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;

/**
 * Reads the conversations of the session list from the IM conversation service.
 */
public final class SessionListRepository {

    private static final int PAGE_SIZE = 1000;

    private SessionListRepository() {
    }

    /**
     * Lists the secondary conversations of the entrance conversationId. The service has one
     * source for them, so a refresh reads the same list.
     */
    public static void loadConversations(long conversationId, Callback<List<Conversation>> callback, boolean refresh) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        service.listSecondaryConversationsByEntranceId(conversationId, callback);
    }

    /**
     * The first load (refresh false) reads the local conversations; a refresh lists them from
     * the conversation service.
     */
    public static void loadSessionList(Callback<List<Conversation>> callback, boolean refresh) {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service == null) {
            CallbackUtils.onException(callback, "400", "service is null");
            return;
        }
        if (refresh) {
            service.listConversations(callback, 0, PAGE_SIZE);
        } else {
            service.listConversationsFast(callback, PAGE_SIZE);
        }
    }
}
