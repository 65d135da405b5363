package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Entrance-conversation helpers.
 */
public final class ConversationUtils5 {

    private ConversationUtils5() {
    }

    /**
     * True when the entrance id names an entrance (a positive id); 0 means there is none.
     */
    public static boolean hasEntrance(long entranceId) {
        return entranceId > 0;
    }

    /**
     * True for a conversation under an entrance (one with a parent); false for null.
     */
    public static boolean isSubConversation(Conversation conversation) {
        return conversation != null && hasEntrance(conversation.getEntranceId());
    }

    /**
     * Whether open encryption can't be used in the conversation: it is already encrypted under its
     * own scheme (a secret chat or a safe group).
     */
    public static boolean isEncryptUnsupported(Conversation conversation) {
        return ConversationEncryptChecker.getInstance().isEncrypted(conversation, false);
    }

    /**
     * Whether a conversation that is not of group type still counts as a group (an org group, by
     * its "groupType" extension); false for null.
     */
    public static boolean isGroupLike(Conversation conversation) {
        return conversation != null && ConversationUtils2.isOrgGroup(conversation);
    }

    /**
     * Whether calls can't be started from the conversation: an entrance sub-conversation.
     */
    public static boolean isCallDisabled(Conversation conversation) {
        return isSubConversation(conversation);
    }
}
