// Stand-in for the H5 container's (Nebula) UC client: hands each UC web view callback on to the
// container's APWebViewClient with the container's APWebView.
package com.alipay.mobile.nebulauc.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

/**
 * This stub does not override onReceivedSslError, so a UC web view's SSL errors never reach
 * mClient.onReceivedSslError, although APWebViewClient declares it; the UC client's default
 * handling applies instead.
 */
public class UCWebViewClient extends WebViewClient {
    protected final APWebView mAPWebView;
    protected final APWebViewClient mClient;

    public UCWebViewClient(APWebView apWebView, APWebViewClient client) {
        mAPWebView = apWebView;
        mClient = client;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mClient != null) {
            mClient.onPageStarted(mAPWebView, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mClient != null) {
            mClient.onPageFinished(mAPWebView, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (mClient != null) {
            mClient.onLoadResource(mAPWebView, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return mClient != null && mClient.shouldOverrideUrlLoading(mAPWebView, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (mClient == null) {
            return null;
        }
        android.webkit.WebResourceResponse response = mClient.shouldInterceptRequest(mAPWebView, url);
        if (response == null || response instanceof WebResourceResponse) {
            return (WebResourceResponse) response;
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mClient != null) {
            mClient.onReceivedError(mAPWebView, errorCode, description, failingUrl);
        }
    }
}
