package com.alibaba.taurus.dingtalkadapter.encrypt;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.activities.ModularMineGroupConversationActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;

/**
 * The IM interface the app registers at start. Besides the base behaviour it holds which list the
 * session screen shows: 0 all, 1 unread, 2 sent, 3 focus (the tab loaders and the empty view read
 * it; the session fragment resets it to 0 when destroyed).
 */
public class ModularIMInterfaceImpl extends IMInterface {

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
}
