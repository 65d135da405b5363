// Stand-in for the H5 container's (Nebula) UC-backed APWebView: wraps a UC web view.
package com.alipay.mobile.nebulauc.impl;

import android.content.Context;
import android.net.http.SslCertificate;
import android.view.View;
import android.webkit.ValueCallback;

import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebula.webview.H5ScrollChangedCallback;
import com.uc.webview.export.WebView;

public class UCWebView implements APWebView {
    private final WebView mWebView;
    private H5ScrollChangedCallback mScrollCallback;

    public UCWebView(Context context) {
        mWebView = new WebView(context);
        mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                H5ScrollChangedCallback callback = mScrollCallback;
                if (callback != null) {
                    callback.onScroll(scrollX - oldScrollX, scrollY - oldScrollY);
                }
            }
        });
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public SslCertificate getCertificate() {
        return mWebView.getCertificate();
    }

    @Override
    public void setWebViewClient(APWebViewClient client) {
        mWebView.setWebViewClient(new UCWebViewClient(this, client));
    }

    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback callback) {
        mScrollCallback = callback;
    }
}
