// Stand-in for the H5 container's (Nebula) service implementation: sessions are pushed as the
// host opens them; the top page is the last page of the last session.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;

import java.util.Stack;

public class H5ServiceImpl implements H5Service {
    private final Stack<H5Session> mSessions = new Stack<>();

    public synchronized void addSession(H5Session session) {
        if (session != null && !mSessions.contains(session)) {
            mSessions.push(session);
        }
    }

    public synchronized void removeSession(H5Session session) {
        mSessions.remove(session);
    }

    @Override
    public synchronized H5Page getTopH5Page() {
        for (int i = mSessions.size() - 1; i >= 0; i--) {
            Stack<H5Page> pages = mSessions.get(i).getPages();
            if (pages != null && !pages.isEmpty()) {
                return pages.peek();
            }
        }
        return null;
    }

    @Override
    public synchronized Stack<H5Session> getSessions() {
        return mSessions;
    }
}
