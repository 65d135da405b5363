package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.QueryConversationResObject;

import java.util.List;

/**
 * Session list loading of the chat page. A SessionListLoader plugin (such as
 * chat_session_customSessionListLoader) gives the conversations the list shows.
 */
public class ChatSessionListLoaderViewModel {

    public interface SessionListLoader {

        /** Loads the conversations filed under one entrance conversation. */
        void loadConversations(long conversationId, Callback<List<Conversation>> callback);

        /** Loads the session list of a group of the list, as one page. */
        void loadCustomSessionList(int groupId, Callback<QueryConversationResObject> callback);
    }
}
