// Stand-in for the H5 container's (Nebula) page: one web view with its bridge and start params.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

public interface H5Page {
    H5Bridge getBridge();

    APWebView getWebView();

    APWebViewClient getAPWebViewClient();

    String getUrl();

    void loadUrl(String url);

    Bundle getParams();

    android.content.Context getContext();

    View getContentView();

    H5Session getSession();

    /** The page's title bar, or null while the page has none. */
    H5TitleView getH5TitleBar();
}
