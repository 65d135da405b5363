// Stand-in for the mPaaS H5 container's (Nebula) page: one plain web view (UCWebView stand-in)
// with a JS bridge that fires page events through evaluateJavascript. No title bar, no session.
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulauc.impl.UCWebView;

class StandInH5Page implements H5Page {
    private final Context context;
    private final Bundle params;
    private final UCWebView webView;
    private final H5Bridge bridge = new H5Bridge() {
        @Override
        public void sendDataWarpToWeb(String action, JSONObject data, final H5CallBack callback) {
            String json = data == null ? "{}" : data.toJSONString();
            String script = "(function(){var e=document.createEvent('Events');e.initEvent("
                    + JSON.toJSONString(action) + ",false,false);e.data=" + json
                    + ";document.dispatchEvent(e);return e.data;})()";
            webView.evaluateJavascript(script, value -> {
                if (callback != null) {
                    callback.onCallBack(!TextUtils.isEmpty(value) && value.startsWith("{") ? JSON.parseObject(value) : null);
                }
            });
        }

        @Override
        public void sendToNative(H5Event event) {
            // the stand-in page has no native plug-ins to hand events to
        }
    };

    StandInH5Page(Context context, Bundle params) {
        this.context = context;
        this.params = params == null ? new Bundle() : params;
        this.webView = new UCWebView(context);
        String url = this.params.getString("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public H5Bridge getBridge() {
        return bridge;
    }

    @Override
    public APWebView getWebView() {
        return webView;
    }

    @Override
    public APWebViewClient getAPWebViewClient() {
        return null;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public Bundle getParams() {
        return params;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public View getContentView() {
        return webView.getView();
    }

    @Override
    public H5Session getSession() {
        return null;
    }

    @Override
    public H5TitleView getH5TitleBar() {
        return null;
    }
}
