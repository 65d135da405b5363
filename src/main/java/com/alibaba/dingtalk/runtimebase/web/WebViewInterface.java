package com.alibaba.dingtalk.runtimebase.web;

import android.content.Context;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TraceUtil;

/**
 * Opens a url in the in-app web page. Registered as plugin "module_webview"; the app registers
 * its implementation at start. Without one no page is opened.
 */
@RegisterPlugin("module_webview")
public class WebViewInterface extends ServiceImpl {

    public static WebViewInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(WebViewInterface.class);
    }

    public WebViewInterface() {}

    public WebViewInterface(boolean flag) {
        super(flag);
    }

    /** Opens url in a web page; title, when given, is the page's title. */
    public void nav2WebView(Context context, String url, String title) {
        TraceUtil.log("WebViewInterface", "nav2WebView: no web view implementation");
    }
}
