package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/**
 * Selections are reported as lists, so one call may add or remove several users.
 */
public interface UserSelectionCallback {
    void onQueryChanged(String query);

    void onUsersSelected(List<UserIdentityObject> userList);

    void onUsersRemoved(List<UserIdentityObject> userList);
}
