package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * What the chat screen's helpers read from the chat screen.
 */
public interface ChatContract {

    /** Hands out the conversation the chat screen shows; null until it is loaded. */
    interface ConversationSource {
        Conversation getConversation();
    }
}
