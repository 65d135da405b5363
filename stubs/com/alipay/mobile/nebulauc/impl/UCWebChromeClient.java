// Stand-in for the H5 container's (Nebula) UC chrome client: wraps the container's chrome client
// for a UC web view. A page's permission request is denied unless a subclass handles it.
package com.alipay.mobile.nebulauc.impl;

import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebView;
import com.uc.webview.export.PermissionRequest;

public class UCWebChromeClient {
    protected final APWebView mAPWebView;
    protected final APWebChromeClient mClient;

    public UCWebChromeClient(APWebView apWebView, APWebChromeClient client) {
        mAPWebView = apWebView;
        mClient = client;
    }

    public void onPermissionRequest(PermissionRequest request) {
        if (request != null) {
            request.deny(false);
        }
    }

    public void onPermissionRequestCanceled(PermissionRequest request) {
    }
}
