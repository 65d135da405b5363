package com.alibaba.lightapp.runtime.nav;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import taurus.TinyJsDispatcher;

/**
 * Opens the client action urls (dingtalk://dingtalkclient/action/...) that a light app hands
 * over: the extras' "url" goes to the main module's in-app url navigation, from the top page.
 */
public class RuntimeNavigator {

    public static void open(Context context, Bundle extras) {
        String url = extras == null ? null : extras.getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity activity = TinyJsDispatcher.resolveActivity(context);
        MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(url), extras);
    }
}
