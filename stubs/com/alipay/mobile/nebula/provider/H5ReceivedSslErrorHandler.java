// Stand-in for the H5 container's (Nebula) provider that decides what a web view does on an SSL error.
package com.alipay.mobile.nebula.provider;

import android.net.http.SslError;

import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5ReceivedSslErrorHandler {
    /** Called with the web view, its proceed/cancel handler and the error; the provider calls one of handler's methods. */
    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);
}
