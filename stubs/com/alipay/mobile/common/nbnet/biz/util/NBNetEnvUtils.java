// Stand-in for the mPaaS network SDK's (nbnet) environment helper (the SDK is not served by a registry).
package com.alipay.mobile.common.nbnet.biz.util;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

public final class NBNetEnvUtils {

    private NBNetEnvUtils() {
    }

    /** The app's default key: the first app key of the security guard's store; null when it holds none. */
    public static String c() {
        SecurityGuardManager manager = SecurityGuardManager.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
        return manager == null ? null : manager.getStaticDataStoreComp().getAppKeyByIndex(0);
    }
}
