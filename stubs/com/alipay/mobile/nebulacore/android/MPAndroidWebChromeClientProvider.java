// Stand-in for the H5 container's (Nebula) provider of a page's WebChromeClient, set through
// H5Utils.setProvider under this interface's name.
package com.alipay.mobile.nebulacore.android;

import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;

public interface MPAndroidWebChromeClientProvider {

    /** The chrome client of webView, wrapping the container's own client. */
    AndroidWebChromeClient create(APWebView webView, APWebChromeClient client);
}
