/*
 * Adds the current user's own single chat to the front of the shared conversation list as one link
 * of the chain. It builds the self-chat cid from the current uid used twice and asks the
 * conversation service for it. On success it marks the chat with display type 2, records its
 * section, and updates the shared list, openId list and id index. Every path ends with finish() so
 * the chain continues, including a missing conversation, an error or a non-positive uid.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyselfConversationHandler extends ConversationFetchHandler {

    public MyselfConversationHandler(List<DingtalkConversation> conversations, List<DingtalkConversation> pinnedConversations,
                            Map<String, String> sectionMap, Map<String, DingtalkConversation> conversationById, List<Long> openIds) {
        super(conversations, pinnedConversations, sectionMap, conversationById, openIds);
    }

    @Override
    public void start() {
        final long msgAssistantOpenId = AppContext2.getInstance().getAppDelegate().getCurrentUid();
        String type3Cid = ConversationUtils2.buildSingleCid(msgAssistantOpenId,msgAssistantOpenId);
        if (msgAssistantOpenId > 0) {
            IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

                public void onProgress(Conversation data, int progress) {

                }

                @Override
                public void onSuccess(Conversation data) {
                    if (data != null) {
                        DingtalkConversation dtConversation = DingtalkConversation.castToDisplay(data);
                        if (dtConversation != null && dtConversation.mConversation != null) {
                            dtConversation.setDisplayType(2);
                            List<DingtalkConversation> list = new ArrayList<>();
                            list.add(dtConversation);
                            recordSection(list);

                            // Inserted at index 0 so it is shown ahead of conversations added by
                            // earlier handlers, which run before this one in every chain
                            // ConversationLoader builds.
                            conversations.add(0, dtConversation);
                            openIds.add(msgAssistantOpenId);
                            conversationById.put(dtConversation.mConversation.conversationId(), dtConversation);
                        }
                    }
                    finish();
                }

                // Errors are only logged; the self chat is simply left out of the results.
                public void onException(String code, String reason) {
                    finish();
                    Logger3.logParts("MyselfConversationHandler", new String[]{"forward load my profile fail:", code, ", reason:", reason});
                }
            }, type3Cid);
        } else {
            finish();
        }
    }

    @Override
    protected String getSectionTitle(){
        return ResourceUtils.getString(ResourceIds.AltStringIds.dt_conversation_recommend_chat);
    }
}
