package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * The paging both session tab loaders (focus and sent) share: pages of PAGE_SIZE, more to come
 * while a page comes back full, newest conversation first. Each loader asks the server for its
 * page and advances its own cursor in onPageLoaded.
 */
abstract class PagedSessionTabLoader implements ConversationListHook {
    static final int PAGE_SIZE = 20;

    private boolean hasMore = true;

    /** Called with each page the server returns, before the caller's callback. */
    abstract void onPageLoaded(List<Conversation> conversations);

    /** A callback that notes the page (hasMore, onPageLoaded) and hands every result on to callback. */
    Callback<List<Conversation>> pageCallback(final Callback<List<Conversation>> callback) {
        return new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                hasMore = conversations != null && conversations.size() >= PAGE_SIZE;
                onPageLoaded(conversations);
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
        };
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
