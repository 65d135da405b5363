package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Gathers the campus HR conversations (type C), the ones CampusHrFilter hides.
 */
public class CampusHrAggregationHandler implements AggregationHandler {

    @Override
    public boolean isAggregated(Conversation conversation) {
        return ConversationHelper2.isTypeC(conversation);
    }
}
