/*
 * Runs as the first chain link, listing up to 500 recent conversations from the service.
 * ConversationUtils2.collectConversations fills the shared lists and index according to the
 * configured flags. The handler then removes the user's own chat, records the section and calls
 * finish. A failed listing is reported to the statistics object and logged, and the chain still
 * continues.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecentChatHandler extends ConversationFetchHandler {

    private boolean includeSelf;
    private boolean includeGroups;
    private boolean preferRpc;
    private String sectionKey;
    public RecentChatHandler(List<DingtalkConversation> conversations, List<DingtalkConversation> pinnedConversations,
                             Map<String, String> sectionMap, Map<String, DingtalkConversation> conversationById, List<Long> openIds) {
        super(conversations, pinnedConversations, sectionMap, conversationById, openIds);
    }

    /**
     * Must be called before start, because the flags are read when the listing returns.
     */
    public void configure(boolean showSelf, boolean showGroups, boolean preferRpc, String sectionKey) {
        this.includeSelf = showSelf;
        this.includeGroups = showGroups;
        this.preferRpc = preferRpc;
        this.sectionKey = sectionKey;
    }

    @Override
    public void start() {
        IMEngine.getIMService(ConversationService.class).listConversations(new Callback<List<Conversation>>() {

            @Override
            public void onProgress(List<Conversation> data, int progress) {

            }

            @Override
            public void onSuccess(List<Conversation> data) {
                // All output goes into the lists and map held by the base class, which are shared
                // with the other handlers.
                ConversationUtils2.collectConversations(data, includeSelf, includeGroups, preferRpc, sectionKey, conversations, openIds, conversationById, pinnedConversations);

                // The self chat is removed here because MyselfConversationHandler later adds it
                // back at the front. Removal happens before recordSection, so the section key
                // comes from the first remaining conversation.
                removeSelf();

                recordSection(conversations);

                finish();
            }

            @Override
            public void onException(String code, String reason) {
                ForwardStatisticImpl.INSTANCE.reportLoadFailure(code, reason);
                Logger3.logParts("RecentChatHandler", new String[]{"getRecentConversation listConversations fail, code=", code, ",reason=", reason});
                finish();
            }
        }, 500, 3);
    }

    @Override
    protected String getSectionTitle(){
        return ResourceUtils.getString(ResourceIds.AltStringIds.chat_recent_conversation);
    }

    /**
     * Removes only the first conversation whose cid equals the self-chat cid; openIds and
     * conversationById are left untouched.
     */
    private void removeSelf() {
        final long msgAssistantOpenId = AppContext2.getInstance().getAppDelegate().getCurrentUid();
        String type3Cid = ConversationUtils2.buildSingleCid(msgAssistantOpenId,msgAssistantOpenId);
        Iterator<DingtalkConversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            DingtalkConversation dt = iterator.next();
            if (dt != null && dt.mConversation != null) {
                String cid = dt.mConversation.conversationId();
                if (TextUtils.equals(cid, type3Cid)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
