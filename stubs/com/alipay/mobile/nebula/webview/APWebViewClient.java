// Stand-in for the H5 container's (Nebula) web view client, independent of the web view kind.
package com.alipay.mobile.nebula.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.WebResourceResponse;

public interface APWebViewClient {
    void onPageStarted(APWebView view, String url, Bitmap favicon);

    void onPageFinished(APWebView view, String url);

    void onLoadResource(APWebView view, String url);

    boolean shouldOverrideUrlLoading(APWebView view, String url);

    /** Null lets the web view load the resource from the network. */
    WebResourceResponse shouldInterceptRequest(APWebView view, String url);

    void onReceivedError(APWebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error);
}
