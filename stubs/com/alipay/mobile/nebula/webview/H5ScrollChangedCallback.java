// Stand-in for the H5 container's (Nebula) scroll listener of a web view.
package com.alipay.mobile.nebula.webview;

public interface H5ScrollChangedCallback {
    /** The scroll offset changed by (x, y) pixels. */
    void onScroll(int x, int y);
}
