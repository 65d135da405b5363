// Stand-in for the H5 container's (Nebula) provider slot that lets the app supply its own UC web
// view and chrome clients; a null answer keeps the container's own client.
package com.alipay.mobile.nebulauc.provider;

import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulauc.impl.UCWebChromeClient;
import com.alipay.mobile.nebulauc.impl.UCWebViewClient;

public interface H5UCClientCustomProvider {

    UCWebViewClient createWebViewClient(APWebView nebulaWebView, APWebViewClient oldClient);

    UCWebChromeClient createWebViewChromeClient(APWebView nebulaWebView, APWebChromeClient oldChromeClient);
}
