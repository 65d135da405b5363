package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.activities.ModularMineGroupConversationActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.impls.IMInterfaceImpl;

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
