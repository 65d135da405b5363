// Stand-in for the mPaaS H5 container (Nebula) entry: makes the view of an H5 page, here a plain WebView showing the "url" parameter.
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

public class MPNebula {

    public static View getH5View(Activity activity, Bundle params) {
        WebView webView = new WebView(activity);
        String url = params == null ? null : params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
