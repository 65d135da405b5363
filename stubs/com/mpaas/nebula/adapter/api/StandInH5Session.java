// Stand-in for the mPaaS H5 container's (Nebula) session: the stack of pages one opened app (or
// one page opened by its URL) shows, named by the app's id and a running number. Pages of the
// stand-in have no offline package.
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

class StandInH5Session implements H5Session {
    private static final AtomicInteger NEXT = new AtomicInteger();

    private final String id;
    private final Stack<H5Page> pages = new Stack<>();

    StandInH5Session(String appId) {
        this.id = (appId == null || appId.isEmpty() ? "h5" : appId) + "_" + NEXT.incrementAndGet();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Stack<H5Page> getPages() {
        return pages;
    }

    @Override
    public void addPage(H5Page page) {
        if (page != null && !pages.contains(page)) {
            pages.push(page);
        }
    }

    /** Takes the page off the session's stack (its activity has gone). */
    void removePage(H5Page page) {
        pages.remove(page);
    }

    @Override
    public H5ContentProvider getWebProvider() {
        return null;
    }
}
