package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Gathers the shopping conversations (type A).
 */
public class ShoppingAggregationHandler implements AggregationHandler {

    @Override
    public boolean isAggregated(Conversation conversation) {
        return ConversationHelper2.isTypeA(conversation);
    }
}
