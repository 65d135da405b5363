// Stand-in for the H5 container's (Nebula) chrome client of a page, independent of the web view
// kind; the container hands it to the UC chrome client it wraps.
package com.alipay.mobile.nebula.webview;

public interface APWebChromeClient {
}
