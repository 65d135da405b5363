// Stand-in for the security AOP SDK's entry point (the SDK is not served by a registry).
package com.alibaba.wireless.security.aopsdk;

import android.content.Context;

/**
 * Starts the AOP layer once per process with its config; the replaced calls then pass through
 * AopManager's bridge.
 */
public final class AopEntry {

    private AopEntry() {
    }

    public static void init(Context context, AopInitConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config are required");
        }
        AopManager.getInstance().init(config);
    }
}
