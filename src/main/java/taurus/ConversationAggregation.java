package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Tells aggregation rows of the conversation list (a row that holds child conversations) and the
 * conversations inside them apart.
 */
public final class ConversationAggregation {

    private static final ConversationAggregation INSTANCE = new ConversationAggregation();

    private ConversationAggregation() {
    }

    public static ConversationAggregation getInstance() {
        return INSTANCE;
    }

    /** A row that aggregates child conversations; false for null. */
    public boolean isAggregation(Conversation conversation) {
        return conversation != null && conversation.isParent();
    }

    /** A conversation shown inside an aggregation (under an entrance); false for null. */
    public boolean isSubConversation(Conversation conversation) {
        return ConversationUtils5.isSubConversation(conversation);
    }
}
