// Stand-in for the media SDK's (xmedia) app helpers (the SDK is not served by a registry).
package com.alipay.xmedia.common.biz.utils;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class AppUtils {

    private AppUtils() {
    }

    public static Context getApplicationContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
