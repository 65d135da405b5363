package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.ArrayList;

/**
 * ConversationPresenter extends BaseView and declares display operations such as toasts, titles,
 * loading state and navigation. ConversationView extends BasePresenter2 and declares list data,
 * filter, category and listener access. Implement each by the methods it declares.
 */
public interface SessionContract {

    /**
     * 会话列表Fragment-Presenter的约束
     */
    interface ConversationPresenter extends BaseView<ConversationView> {

        void showToast(String msg);

        void setTitle(String title);

        void setTitleSpan(String top, boolean hasUnreadConversation);

        SessionHeaderManager getHeaderView();

        void setSearchVisible(boolean isVisible);

        void removeConversation(DingtalkConversation dingtalkConversation);

        void setEditable(boolean editable);

        void setScrollEnabled(boolean enable);

        void setUnreadCount(int unreadCount);

        void setUnreadAlpha(int style, float alpha);

        void setAlpha(float alpha);

        void setLoadingState(boolean isLoading, boolean isFirst);

        void setRefreshing(boolean refreshing);

        void showLoading();

        void dismissLoading();

        void openConversation(DingtalkConversation dingtalkConversation);

        void setTabIndex(int index);

        void exitPage();

        void showUserProfile(UserProfileObject userProfileObject);

        void moveConversation(DingtalkConversation dingtalkConversation, int fromPosition);

        void refreshList();

        long getCurrentUserId();

        /** The busy state of one conversation (e.g. a call running in it) changed. */
        void onConversationStateChanged(String conversationId, boolean state);

        void onConversationUpdated(DingtalkConversation conversation);

        /** The row of the conversation is drawn again. */
        void onConversationRefreshed(DingtalkConversation conversation);

        void onConversationRemoved(String conversationId);

        /**
         * One conversation changed: 1 added, 2 removed, 3 and 6 title, icon and latest message, 4
         * latest message, 5 whole row, 7 status, 8 unread count.
         */
        void onConversationChanged(DingtalkConversation conversation, int changeType);

        void updateScrollHelper(boolean enabled, boolean force);

        void setSelectionPinned(boolean pinned);

        void onConversationCountChanged(int count);

        void setFooterVisible(boolean visible);

        void showEmptyView(boolean show);

        /** The id of the category the list shows; -1 outside a category. */
        long getCategoryId();

        /** The list's data was updated. */
        void onDataUpdated();

        /** A fold of read conversations ended: count rows folded, delay the fold delay in hours. */
        void onFoldComplete(int count, float delay);

        void reloadConversations();

        void onEfficientModeChanged(boolean checked);

        void refreshConversationById(String conversationId);

        /** The fold delay, in hours, changed. */
        void onFoldDelayChanged(float delay);

        /** Back to the state before loading. */
        void reset();
    }

    /**
     * 会话列表Fragment-View的约束
     */
    interface ConversationView extends BasePresenter2 {

        void reload();

        /**
         * Returns the concrete ArrayList type, so implementations cannot hand back another List.
         */
        ArrayList<DingtalkConversation> getConversations();

        void setFilter(IMInterface.ConversationFilter filter);

        void setCategory(CategoryObject group);

        void setLoadingMore(boolean mLoadingMore);

        ConversationListener getConversationListener();

        ConversationChangeListener getChangeListener();

        /** Turns efficient mode (read conversations folded) on or off for the list. */
        void setEfficientMode(boolean efficientMode);

        /** Stops loading and listening; the page is going away. */
        void destroy();
    }
}
