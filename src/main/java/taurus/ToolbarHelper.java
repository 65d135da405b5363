package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Which conversations the chat toolbar applies to.
 */
public class ToolbarHelper {

    private ToolbarHelper() {
    }

    /** The toolbar is shown by default in single (one-to-one) chats. */
    public static boolean isConversationSupported(Conversation conversation) {
        return ConversationUtils2.isSingleConversation(conversation);
    }
}
