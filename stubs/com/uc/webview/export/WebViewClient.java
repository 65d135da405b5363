// Stand-in for the UC web view's client: the same callbacks as android.webkit.WebViewClient, with
// the UC view; the defaults load everything normally.
package com.uc.webview.export;

import android.graphics.Bitmap;

public class WebViewClient {
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // default: nothing to do when a page starts
    }

    public void onPageFinished(WebView view, String url) {
        // default: nothing to do when a page finishes
    }

    public void onLoadResource(WebView view, String url) {
        // default: nothing to do per resource
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    /** Null lets the web view load the resource from the network. */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // default: the web view shows its own error page
    }
}
