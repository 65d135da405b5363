/*
 * Shows a web page whose URL arrives in the url extra, normally set through createIntent.
 * JavaScript is enabled, any SSL certificate error cancels the load, and a missing or empty URL
 * leaves the WebView blank.
 */
package com.alibaba.taurus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.dinggov.ui.BaseActionBarActivity;

import taurus.AppResources3;

public class PrivacyAgreementDetailActivity extends BaseActionBarActivity {

    private static String urlExtraKey = "url";
    private WebView webView;

    /**
     * Puts the URL under the same key onCreate reads, so callers should build the intent here.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, PrivacyAgreementDetailActivity.class);
        intent.putExtra(urlExtraKey, url);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return AppResources3.LayoutIds.activity_privacy_agreement_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(urlExtraKey);
        webView = (WebView) findViewById(AppResources3.ViewIds.wb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });
        // TextUtils.isEmpty covers both a missing extra, which is null, and an empty string.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
