// Stand-in for the H5 container's (Nebula) web chrome client, independent of the web view kind.
package com.alipay.mobile.nebula.webview;

public interface APWebChromeClient {
    void onProgressChanged(APWebView view, int newProgress);

    void onReceivedTitle(APWebView view, String title);
}
