// Stand-in for the UC web view (U4 core): an android.webkit.WebView that also takes UC-style
// clients, whose callbacks get this view.
package com.uc.webview.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    /** The core kind getCoreType reports: this stand-in always runs on the system web view. */
    public static final int CORE_TYPE_SYSTEM = 2;

    public static int getCoreType() {
        return CORE_TYPE_SYSTEM;
    }
    private WebViewClient mUcClient;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClient(final WebViewClient client) {
        mUcClient = client;
        if (client == null) {
            super.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
                return client.shouldInterceptRequest(WebView.this, url);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }

    public WebViewClient getUCWebViewClient() {
        return mUcClient;
    }

    /**
     * android.webkit.WebView hands its frame to the core, and the system core that runs here keeps
     * none, so the view stayed 0x0: it takes the frame its parent lays it out in.
     */
    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        boolean changed = left != getLeft() || top != getTop() || right != getRight() || bottom != getBottom();
        super.setFrame(left, top, right, bottom);
        // Each side is moved so that the width and height never go below 0 on the way.
        if (left > getRight()) {
            setRight(right);
        }
        setLeft(left);
        setRight(right);
        if (top > getBottom()) {
            setBottom(bottom);
        }
        setTop(top);
        setBottom(bottom);
        return changed;
    }
}
