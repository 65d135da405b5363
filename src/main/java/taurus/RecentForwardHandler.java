/*
 * Adds recently forwarded conversations as the first section of a conversation list, fetching them
 * asynchronously from ForwardDataCenter. The constructor hands the shared result lists and maps to
 * the base class. start loads the data and calls finish on both success and failure, so completion
 * is signalled either way.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;

import java.util.List;
import java.util.Map;

public class RecentForwardHandler extends ConversationFetchHandler {

    public RecentForwardHandler(List<DingtalkConversation> resultList, List<DingtalkConversation> pins,
            Map<String, String> conversationIdToSections, Map<String, DingtalkConversation> idToConversationMap,
            List<Long> openIds) {
        super(resultList, pins, conversationIdToSections, idToConversationMap, openIds);
    }

    @Override
    protected String getSectionTitle() {
        return ResourceUtils.getString(ResourceIds.StringIds.dt_recent_forward_item_title);
    }

    @Override
    public void start() {
        ForwardDataCenter.getInstance().getRecentForwardConversations(false, new Callback<List<DingtalkConversation>>() {

            @Override
            public void onSuccess(List<DingtalkConversation> conversations) {
                if (!CollectionUtils3.isEmpty(conversations)) {
                    // recordSection runs on the results before they are inserted at index 0, ahead
                    // of anything already in the list; a null or empty result adds nothing.
                    recordSection(conversations);
                    RecentForwardHandler.this.conversations.addAll(0, conversations);
                }
                finish();
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("RecentForwardHandler",
                        new String[]{"getRecentForwardConversation getConversations fail, code=", code, ",reason=", reason});
                finish();
            }

            @Override
            public void onProgress(List<DingtalkConversation> data, int progress) {

            }
        });
    }
}
