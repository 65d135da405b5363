package com.mpaas.mriver.uc.webview;

import android.content.Context;

import com.uc.webview.export.WebView;

/** The container's web view on the UC core. */
public class UCWebView extends WebView {

    public UCWebView(Context context) {
        super(context);
    }
}
