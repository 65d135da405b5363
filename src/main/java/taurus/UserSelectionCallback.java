package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/**
 * Selections are reported as lists, so one call may add or remove several users.
 */
public interface UserSelectionCallback {
    default void onQueryChanged(String query) {
    }

    /** The chosen users already have their conversation, cid, which needs no creating. */
    default void onConversationCreated(String cid) {
    }

    void onUsersSelected(List<UserIdentityObject> userList);

    void onUsersRemoved(List<UserIdentityObject> userList);
}
