package com.alibaba.lightapp.runtime;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.uc.webview.export.WebView;

/**
 * A web page runtime that a screen hosts: its web container, the view to show it in, and the page's
 * progress told to the client.
 */
public interface IRuntimeEntry {

    /** Told how the page loads. */
    interface EntryClient {
        void onPageStarted(WebView webView, String url, Bitmap bitmap);

        void onPageFinished(WebView webView, String url);

        /** True when the client handles the URL itself and the page must not load it. */
        boolean shouldOverrideUrlLoading(WebView webView, String url);
    }

    WebViewWrapper getWebViewWrapper();

    /** The view the screen shows the runtime in. */
    View getView();

    void loadUrl(String url);

    void setClient(EntryClient client);

    /** Releases the page; the entry is not used afterwards. */
    void handleDestroy();
}
