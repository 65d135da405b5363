/*
 * Listener for a conversation's lifecycle: opened, closed, and messages loaded or updated, with
 * each message batch delivered alongside its conversation.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

public interface ConversationMessageListener {

    void onConversationOpened(Conversation conversation);


    void onMessagesLoaded(Conversation c, List<Message> messages);

    void onConversationClosed(Conversation c);

    void onMessagesUpdated(Conversation c, List<Message> messages);

}
