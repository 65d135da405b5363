/*
 * Connects OA module calls to the app. Token requests are answered with an exception through the
 * callback. Both page navigation overloads parse the URL and open it inside the app through
 * MainModuleInterface, passing an optional title in a Bundle.
 */
package com.alibaba.android.dingtalkbase.proxy;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.navigator.IntentRewriter;

import taurus.AppResources9;
import taurus.DataCallback2;
import taurus.ImLog;
import taurus.TaurusManager;

public class OAInterfaceImpl extends OAInterface {

    private static final String TAG = "OAInterfaceImpl";

    /**
     * No token is fetched: the callback always gets error code "0" and a localized message, so the
     * callback must be non-null.
     */
    @Override
    public void getCidTokenForOrg(String orgId, String openCid, DataCallback2<String> callback) {
        // 不支持, 直接回调异常
        callback.onException("0", TaurusManager.getApplication().getString(AppResources9.StringIds.menu_click_update_tips));
    }

    /**
     * url跳转
     */
    @Override
    public void navigator2OaPage(Activity activity, String originUrl, IntentRewriter rewriter, String title) {
        // Any exception from parsing or navigation is logged and swallowed, so the caller gets no
        // failure signal.
        try {
            Bundle bundle = new Bundle();
            // An empty title leaves the bundle empty rather than storing an empty string.
            if (!TextUtils.isEmpty(title)) {
                bundle.putString("title", title);
            }
            MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(originUrl), bundle);
        } catch (Exception e) {
            ImLog.logInfo(TAG, "navigator2OaPage:", e);
        }
    }


    /**
     * url跳转
     */
    @Override
    public void navigator2OaPage(Activity activity, String originUrl, IntentRewriter rewriter, String title,
                                 MicroAPPObject appObject, String subTag) {
        // Delegates to the four-argument overload, so both overloads navigate the same way.
        navigator2OaPage(activity, originUrl, rewriter, title);
    }
}
