/*
 * Reports whether a message's conversation id, as parsed by ConversationUtils2, equals one fixed
 * number; a null message or conversation gives false.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public class SpecialConversationChecker {
    public static boolean isSpecialConversation(Message message) {
        if (message == null || message.conversation() == null) {
            return false;
        }
        return 484737002L == ConversationUtils2.parseConversationId(message.conversation().conversationId());
    }
}
