/*
 * Runs one link of a chain of conversation loaders that all fill the same caller-owned
 * collections. The constructor stores the shared lists and maps, and each subclass's start()
 * fetches its data. finish() then passes control to the next link or, at the end, to the finish
 * callback. setNext and setFinishCallback must be called before start, because finish reads them
 * when the asynchronous fetch completes. recordSection tags each loaded group by its first
 * conversation so a section title can be looked up by key.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.util.List;
import java.util.Map;

public abstract class ConversationFetchHandler {
    protected List<DingtalkConversation> conversations;
    protected List<DingtalkConversation> pinnedConversations;
    protected Map<String, String> sectionMap;
    protected Map<String, DingtalkConversation> conversationById;
    protected Callback<Void> finishCallback;
    /**
     * The next link to start; when null, finish() ends the chain instead.
     */
    protected ConversationFetchHandler next;
    protected List<Long> openIds;

    public ConversationFetchHandler(List<DingtalkConversation> conversations, List<DingtalkConversation> pinnedConversations,
                           Map<String, String> sectionMap, Map<String, DingtalkConversation> conversationById, List<Long> openIds) {
        this.conversations = conversations;
        this.pinnedConversations = pinnedConversations;
        this.sectionMap = sectionMap;
        this.conversationById = conversationById;
        this.openIds = openIds;
    }

    public void setNext(ConversationFetchHandler next) {
        this.next = next;
    }


    public abstract void start();

    /**
     * Empty input, or a first item without an underlying conversation, records nothing. A later
     * call that builds the same key overwrites the earlier title.
     */
    protected void recordSection(List<DingtalkConversation> conversations) {
        if (!CollectionUtils3.isEmpty(conversations)) {
            DingtalkConversation firstItem = conversations.get(0);
            if (firstItem != null && firstItem.mConversation != null) {
                String sectionKey;
                if (ImGrayConfig.isForwardPageRecentEnabled()) {
                    sectionKey = ConversationUtils2.buildSectionKey(firstItem);
                } else {
                    sectionKey = firstItem.mConversation.conversationId();
                }

                String sectionTitle = getSectionTitle();
                sectionMap.put(sectionKey, sectionTitle);
                Logger3.logParts("ConversationFetchHandler", new String[]{sectionTitle, ", sectionMapKey=", sectionKey, ", conversation title=", firstItem.mConversation.title()});
            }
        }
    }

    protected void finish() {
        if (this.next != null) {
            this.next.start();
        } else if (this.finishCallback != null) {
            CallbackUtils.onSuccess(this.finishCallback, null);
        } else {
            Logger3.log("ConversationFetchHandler", "mFinishCallback is null");
        }
    }

    protected abstract String getSectionTitle();

    public void setFinishCallback(Callback<Void> callback) {
        this.finishCallback = callback;
    }
}
