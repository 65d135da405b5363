/*
 * Tracks selected conversation models and ids; createTime is stamped in milliseconds at
 * construction while startTime starts at zero.
 */
package taurus;

import com.alibaba.taurus.contactselect.models.ConversationSelectModel;

import java.util.ArrayList;
import java.util.List;

public class SelectedConversations {
    public ArrayList<ConversationSelectModel> selectedModels;
    public ArrayList<String> selectedIds;
    public long startTime;
    public long createTime;

    public SelectedConversations() {
        selectedModels = new ArrayList<>();
        selectedIds = new ArrayList<>();
        startTime = 0;
        createTime = System.currentTimeMillis();
    }

    /**
     * Builds ids from selectedModels only, not selectedIds: a model's conversation id when
     * present, otherwise one built from the current account and the user's accountId parsed as a
     * long.
     */
    public List<String> getConversationIds() {
        List<String> conversationIds = new ArrayList<>();
        for (ConversationSelectModel conversationSelectModel : selectedModels) {
            if (conversationSelectModel.conversation != null) {
                conversationIds.add(conversationSelectModel.conversation.conversationId());
            } else {
                // A non-numeric accountId is printed and skipped, so the result can be shorter
                // than selectedModels.
                try {
                    long id = Long.parseLong(conversationSelectModel.user.accountId);
                    conversationIds.add(ConversationIdUtils.buildConversationId(AccountManager.getCurrentAccountId(), id));
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
        return conversationIds;
    }
}
