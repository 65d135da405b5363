package taurus;

import com.alibaba.android.dingtalkim.models.idl.FirstEnterConversationModel;
import com.alibaba.wukong.im.Conversation;

/**
 * The conditions of a request for a conversation's messages: the conversation and the kind of
 * request (1: messages for a chat with a stranger).
 */
public class ConversationRequest {
    public Conversation conversation;
    public int type;

    /**
     * Gives null without a request or a conversation.
     */
    public static FirstEnterConversationModel toFirstEnterModel(ConversationRequest request) {
        if (request == null || request.conversation == null) {
            return null;
        }
        FirstEnterConversationModel model = new FirstEnterConversationModel();
        model.cid = request.conversation.conversationId();
        model.type = request.type;
        return model;
    }
}
