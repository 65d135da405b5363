// Stand-in for the mPaaS Nebula container's error page hook (Nebula is not served by a registry).
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

/**
 * Lets the app show its own page when a web page fails to load.
 */
public interface H5ErrorPageView {

    /** Whether the container shows the app's error page at all. */
    boolean enableShowErrorPage();

    /** Called when a page fails to load, with the error code and its description. */
    void errorPageCallback(H5Page h5Page, APWebView webView, String pageUrl, int errorCode,
                           String description, String failingUrl);
}
