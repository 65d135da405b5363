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
