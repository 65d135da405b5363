package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;

/**
 * Loads the session list of the sent tab: the conversations the user last sent in, newest first,
 * a page at a time. The cursor is the last modify time of the last conversation loaded (0 for the
 * first page).
 */
public class SentSessionTabLoader implements ConversationListHook {
    private static final int PAGE_SIZE = 20;

    private long cursor;
    private boolean hasMore = true;

    /** The value shown in the sent tab's empty tip: the tab's own label. */
    public static String getEmptyTipsValue() {
        return TaurusManager.getApplication().getString(R.string.conv_tab_item_sent);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void loadConversations(final Callback<List<Conversation>> callback) {
        IMEngine.getIMService(ConversationService.class).listConversationSendByMe(cursor, PAGE_SIZE, new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                hasMore = conversations != null && conversations.size() >= PAGE_SIZE;
                if (conversations != null && !conversations.isEmpty()) {
                    cursor = conversations.get(conversations.size() - 1).getLastModify();
                }
                if (callback != null) {
                    callback.onSuccess(conversations);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            @Override
            public void onProgress(List<Conversation> conversations, int progress) {
                if (callback != null) {
                    callback.onProgress(conversations, progress);
                }
            }
        });
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /** The newer conversation goes first. */
    @Override
    public boolean compareSessions(int topSize, Conversation oleConversation, Conversation newConversation) {
        return newConversation.getLastModify() > oleConversation.getLastModify();
    }
}
