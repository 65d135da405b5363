package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Tells the customer conversations of the retail member messages apart: a customer's chat
 * (tag 16, as the list's retail tracking) and the entrance row that lists them.
 */
public final class MemberMessagesCid {
    /** Conversation tag of the retail customer chats. */
    private static final long TAG_CUSTOMER = 16L;

    private MemberMessagesCid() {
    }

    public static boolean isCustomerConversation(Conversation conversation) {
        return conversation != null && conversation.tag() == TAG_CUSTOMER;
    }

    /** The entrance row of the customer chats: a secondary list that holds tag-16 chats. */
    public static boolean isCustomerConversationList(Conversation conversation) {
        return conversation != null && ConversationFolding.isSecondaryList(conversation)
                && String.valueOf(TAG_CUSTOMER).equals(conversation.extension("child_tag"));
    }
}
