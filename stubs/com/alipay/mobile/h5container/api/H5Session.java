// Stand-in for the H5 container's (Nebula) session: the stack of pages of one app.
package com.alipay.mobile.h5container.api;

import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

import java.util.Stack;

public interface H5Session {
    /** The session's id, which names the app it runs. */
    String getId();

    Stack<H5Page> getPages();

    /** Puts the page on top of the session's stack. */
    void addPage(H5Page page);

    /** The provider of the app's offline package files, or null when the app has no package. */
    H5ContentProvider getWebProvider();
}
