// Stand-in for the media SDK's (xmedia) adapter helpers (the SDK is not served by a registry).
package com.alipay.xmedia.alipayadapter;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

public final class AlipayUtils {

    private AlipayUtils() {
    }

    public static MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
