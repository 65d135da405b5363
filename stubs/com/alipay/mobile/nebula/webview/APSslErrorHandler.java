// Stand-in for the H5 container's (Nebula) SSL error decision of a web view.
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
    void proceed();

    void cancel();
}
