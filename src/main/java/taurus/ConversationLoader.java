/*
 * Assembles and runs the chain of handlers that fills the shared recent, group, section, index and
 * openId collections for the forward page. applyOptions copies display flags, which createHandlers
 * passes to the recent-chat handler. load then builds fresh handlers, links them and starts the
 * first one. The recent-chat handler always runs first and the self-chat handler always runs last,
 * and only that last one carries the caller's completion callback.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.util.List;
import java.util.Map;

public class ConversationLoader {
    private boolean recentEnabled;
    private boolean groupsEnabled;
    private boolean myselfEnabled;
    private String sectionKey;
    private boolean preferRpc;
    protected List<DingtalkConversation> recentList;
    protected List<DingtalkConversation> groupList;
    protected Map<String, String> sectionMap;
    protected Map<String, DingtalkConversation> conversationById;
    protected List<Long> openIds;
    private RecentChatHandler recentHandler;
    private RecentForwardHandler groupHandler;
    private MyselfConversationHandler myselfHandler;

    public ConversationLoader(List<DingtalkConversation> recentList, List<DingtalkConversation> groupList,
                              Map<String, String> sectionMap, Map<String, DingtalkConversation> conversationById, List<Long> openIds) {
        this.recentList = recentList;
        this.groupList = groupList;
        this.sectionMap = sectionMap;
        this.conversationById = conversationById;
        this.openIds = openIds;
    }

    /**
     * Should run before load; otherwise every flag stays false and the section key stays null.
     */
    public void applyOptions(ForwardOptions options) {
        this.recentEnabled = options.showRecent;
        this.groupsEnabled = options.showGroups;
        this.myselfEnabled = options.showMyself;
        this.sectionKey = options.sectionKey;
        this.preferRpc = options.preferRpc;
    }

    /**
     * Each call builds new handlers, so repeated loads write again into the same shared
     * collections given to the constructor.
     */
    public void load(final Callback<Void> callback) {
        this.createHandlers();
        ConversationFetchHandler chain = buildChain(callback);
        chain.start();
    }

    private void createHandlers() {
        this.recentHandler = new RecentChatHandler(this.recentList, this.groupList, this.sectionMap, this.conversationById, this.openIds);
        this.recentHandler.configure(this.recentEnabled, this.groupsEnabled, this.myselfEnabled, this.sectionKey);
        this.groupHandler = new RecentForwardHandler(this.recentList, this.groupList, this.sectionMap, this.conversationById, this.openIds);
        this.myselfHandler = new MyselfConversationHandler(this.recentList, this.groupList, this.sectionMap, this.conversationById, this.openIds);
    }

    private ConversationFetchHandler buildChain(final Callback<Void> callback) {
        // With the gray switch on and preferRpc off, the chain is recent, group, myself; in every
        // other case the group handler is skipped and the chain is recent, myself.
        if (ImGrayConfig.isForwardPageRecentEnabled()) {
            if (this.preferRpc) {
                this.recentHandler.setNext(myselfHandler);
            }else {
                this.recentHandler.setNext(groupHandler);
                this.groupHandler.setNext(myselfHandler);
            }

        } else {
            this.recentHandler.setNext(myselfHandler);
        }

        this.myselfHandler.setFinishCallback(new ResultCallback2<Void>() {
            @Override
            public void onSuccess(Void result) {
                CallbackUtils.onSuccess(callback, null);
            }
        });

        return this.recentHandler;
    }
}
