// Stand-in for the H5 container's (Nebula) chrome client over the system WebView: it hands the
// page's progress and title on to the container's client, for the container's web view.
package com.alipay.mobile.nebulacore.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;

public class AndroidWebChromeClient extends WebChromeClient {
    protected final APWebView apWebView;
    protected final APWebChromeClient client;

    public AndroidWebChromeClient(APWebView apWebView, APWebChromeClient client) {
        this.apWebView = apWebView;
        this.client = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (client != null) {
            client.onProgressChanged(apWebView, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (client != null) {
            client.onReceivedTitle(apWebView, title);
        }
    }
}
