/*
 * Adapts a list-based conversation callback to one expecting QueryConversationResObject. Each
 * success or progress list is wrapped in a new result object with hasMore set to false. Exceptions
 * are forwarded with their code and reason unchanged.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.QueryConversationResObject;

import java.util.List;

public class ConversationQueryCallback implements Callback<List<Conversation>> {

    /**
     * The wrapped target that receives every result; set once by the constructor.
     */
    private Callback<QueryConversationResObject> callback;

    public ConversationQueryCallback(Callback<QueryConversationResObject> callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(List<Conversation> data) {
        deliverSuccess(data);
    }

    @Override
    public void onProgress(List<Conversation> data, int progress) {
        deliverProgress(data, progress);
    }

    @Override
    public void onException(String code, String reason) {
        callback.onException(code, reason);
    }

    public void deliverSuccess(List<Conversation> data) {
        QueryConversationResObject queryConversationRes = new QueryConversationResObject();
        queryConversationRes.conversations = data;
        // hasMore is always false, so the receiver treats the list as the complete result with no
        // further page.
        queryConversationRes.hasMore = false;
        callback.onSuccess(queryConversationRes);
    }

    public void deliverProgress(List<Conversation> data, int progress) {
        QueryConversationResObject queryConversationRes = new QueryConversationResObject();
        queryConversationRes.conversations = data;
        // Progress results also carry hasMore false; the progress value is passed through as
        // given.
        queryConversationRes.hasMore = false;
        callback.onProgress(queryConversationRes, progress);
    }
}
