/*
 * Opens web pages through the Taurus WebPageController. One specific URL, empty URLs and the case
 * with no registered controller are all ignored silently, and the title is never used.
 */
package com.alibaba.taurus.dingtalkadapter.user;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;

import taurus.TaurusSdk;
import taurus.WebPageController;

public class WebViewImpl extends WebViewInterface {
    @Override
    public void nav2WebView(Context context, String url, String title) {
        // This exact whole-string URL is dropped before any controller lookup.
        if (TextUtils.equals("https://h5.example/safety/encrypt.html?lwfrom=20160511153723743", url)) {
            return;
        }
        WebPageController pageController = TaurusSdk.getService(WebPageController.class);
        if (pageController != null && !TextUtils.isEmpty(url)) {
            pageController.openWindow(url, null);
        }
    }
}
