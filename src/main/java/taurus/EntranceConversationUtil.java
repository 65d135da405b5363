package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Entrance conversations: a parent conversation that folds secondary conversations under it. Its
 * conversation id is the entrance id as a decimal string.
 */
public final class EntranceConversationUtil {

    private EntranceConversationUtil() {
    }

    /** Whether the conversation is an entrance holding secondary conversations; false for null. */
    public static boolean isSecondaryConversation(Conversation conversation) {
        return conversation != null && conversation.isParent();
    }

    /** The entrance id that an entrance conversation id names; 0 when it is not a number. */
    public static long parseEntranceId(String conversationId) {
        try {
            return Long.parseLong(conversationId);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
