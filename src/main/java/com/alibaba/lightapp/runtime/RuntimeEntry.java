/*
 * Owns one web container per screen and sends its page events to whichever client is set when each
 * event fires, so setClient may come before or after loadUrl; handleDestroy drops the client
 * before destroying the container.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * The runtime entry of a screen: a web container of its own, shown as its view, whose page
 * progress goes to the client that is set.
 */
public class RuntimeEntry implements IRuntimeEntry {

    private final WebViewWrapper webViewWrapper;
    private EntryClient client;

    public RuntimeEntry(Activity activity) {
        webViewWrapper = new WebViewWrapper(activity);
        webViewWrapper.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (client != null) {
                    client.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no client this returns false, so the web view loads the url itself instead
                // of dropping it.
                return client != null && client.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return webViewWrapper;
    }

    @Override
    public View getView() {
        // The wrapper is itself the view, so this and getWebViewWrapper return the same object.
        return webViewWrapper;
    }

    @Override
    public void loadUrl(String url) {
        webViewWrapper.loadUrl(url);
    }

    @Override
    public void setClient(EntryClient client) {
        this.client = client;
    }

    @Override
    public void handleDestroy() {
        // Cleared first so page events fired while the container tears down reach no client.
        client = null;
        webViewWrapper.handleDestroy();
    }
}
