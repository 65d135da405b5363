package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Gathers the campus student conversations (type B), the ones CampusStudentFilter hides.
 */
public class CampusStudentAggregationHandler implements AggregationHandler {

    @Override
    public boolean isAggregated(Conversation conversation) {
        return ConversationHelper2.isTypeB(conversation);
    }
}
