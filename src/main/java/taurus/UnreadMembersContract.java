package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * The page listing who has and hasn't read a message, and the presenter that loads them.
 */
public interface UnreadMembersContract {

    interface UnreadMembersPresenter {
        /** Loads the unread and read members of the message, from the cursor on. */
        void loadUnreadMembers(Message message, long cursor);

        void onResume();

        void onPause();

        void release();
    }

    interface UnreadMembersView {
        void setPresenter(UnreadMembersPresenter presenter);

        Activity getActivity2();

        void showLoading2();

        void hideLoading();

        /** The number of members who haven't read the message, and who have. */
        void showCount(int unreadCount, int readCount);

        /** The members who haven't read the message. */
        void showMembers(List<MemberItem> members);

        /** The members who have read it. */
        void updateMembers(List<MemberItem> members);
    }
}
