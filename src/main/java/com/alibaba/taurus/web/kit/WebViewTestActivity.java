/*
 * Test Activity that inflates the web view test layout and keeps a reference to its WebView;
 * initViews does nothing, so no url is loaded.
 */
package com.alibaba.taurus.web.kit;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import taurus.WebKitResourceIds;

public class WebViewTestActivity extends AppCompatActivity{

    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(WebKitResourceIds.layout.activity_web_view_test);
        webView = (WebView)findViewById(WebKitResourceIds.id.web_view);
        initViews();
    }

    private void initViews() {
    }
}
