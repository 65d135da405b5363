/*
 * Asynchronous conversation lookups; each method reports its result through the Callback it is
 * given, not through a return value.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.QueryConversationResObject;

import java.util.List;

public interface ConversationQuery {
    void listConversations(long j, Callback<List<Conversation>> callback);

    void queryConversations(int i, Callback<QueryConversationResObject> callback);
}
