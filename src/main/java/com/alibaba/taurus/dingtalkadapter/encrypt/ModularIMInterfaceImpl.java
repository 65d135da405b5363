package com.alibaba.taurus.dingtalkadapter.encrypt;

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
}
