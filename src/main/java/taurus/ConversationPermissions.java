package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * What the current user may do in a conversation.
 */
public class ConversationPermissions {

    private ConversationPermissions() {
    }

    /** The red packet shield tip is offered to the owner of a group chat. */
    public static boolean canShowShieldTip(Conversation conversation) {
        return ConversationUtils2.isGroupConversation(conversation)
                && ConversationUtils2.isSelf(ConversationUtils2.getOwnerId(conversation));
    }
}
