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
public class SentSessionTabLoader extends PagedSessionTabLoader {

    private long cursor;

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
        IMEngine.getIMService(ConversationService.class).listConversationSendByMe(cursor, PAGE_SIZE, pageCallback(callback));
    }

    @Override
    void onPageLoaded(List<Conversation> conversations) {
        if (conversations != null && !conversations.isEmpty()) {
            cursor = conversations.get(conversations.size() - 1).getLastModify();
        }
    }
}
