package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides what the users chosen from a single chat's settings make: with only the chat's peer
 * besides the current user there is no group to create, and the single chat is reported as the
 * conversation; with more people the users are reported for a group to be created; with nobody
 * the selection is reported as removed.
 */
public class CreateGroupPresenter {

    private final Activity activity;
    private UserSelectionCallback callback;

    public CreateGroupPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(UserSelectionCallback callback) {
        this.callback = callback;
    }

    public void createConversation(List<UserIdentityObject> users) {
        if (callback == null || activity == null || activity.isFinishing()) {
            return;
        }
        long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        List<Long> others = new ArrayList<Long>();
        if (users != null) {
            for (UserIdentityObject user : users) {
                if (user != null && user.uid != currentUid && !others.contains(user.uid)) {
                    others.add(user.uid);
                }
            }
        }
        if (others.isEmpty()) {
            callback.onUsersRemoved(users);
        } else if (others.size() == 1) {
            callback.onConversationCreated(ConversationUtils2.buildSingleCid(currentUid, others.get(0)));
        } else {
            callback.onUsersSelected(users);
        }
    }
}
