package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.activities.ModularConfirmCreatingConversationActivity;
import com.alibaba.android.dingtalkim.activities.ModularMineGroupConversationActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;

import java.util.ArrayList;

/**
 * The IM interface the app registers at start. Besides the base behaviour it holds which list the
 * session screen shows: 0 all, 1 unread, 2 sent, 3 focus (the tab loaders and the empty view read
 * it; the session fragment resets it to 0 when destroyed).
 */
public class ModularIMInterfaceImpl extends IMInterfaceImpl {

    private volatile int sessionListType;

    public int getSessionListType() {
        return sessionListType;
    }

    public void setSessionListType(int sessionListType) {
        this.sessionListType = sessionListType;
    }

    /** Opens the "my groups" page, the groups the user created and joined. */
    @Override
    public void navToMineGroupConversationPage(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, ModularMineGroupConversationActivity.class));
        }
    }

    /** Opens the page that confirms creating a group of the members ContactImpl holds. */
    @Override
    public void nav2ConfirmCreatingConversation(Activity activity, ArrayList<UserProfileObject> users, Bundle args) {
        if (activity != null) {
            Intent intent = new Intent(activity, ModularConfirmCreatingConversationActivity.class);
            if (args != null) {
                intent.putExtras(args);
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Switches the session screen to the list of this type (0 all, 1 unread, 2 sent, 3 focus) and
     * reloads the fragment's list. efficientMode (the all tab while efficient mode is on) is not
     * stored: the fragment reads the efficient mode setting itself when it reloads.
     */
    public void setSessionListCustomMode(SessionFragment fragment, int sessionListType, boolean efficientMode) {
        setSessionListType(sessionListType);
        if (fragment != null) {
            fragment.reloadList();
        }
    }
}
