// Stand-in for the Bifrost long-link network SDK, whose library is not here: it keeps the
// application context and the switch manager that the app hands in.
package com.dingtalk.bifrost;

import android.content.Context;

import com.dingtalk.mobile.common.amnetcore.DftAmnetSwitchManager;

/**
 * The long-link SDK's entry: init once with the application, then set the switches it asks.
 */
public final class Bifrost {
    private static volatile Context context;
    private static volatile DftAmnetSwitchManager switchManager = new DftAmnetSwitchManager();

    private Bifrost() {
    }

    /** Keeps the application context; a later call replaces it. */
    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** Sets the switch manager the link asks; null brings back the default (every switch off). */
    public static void setSwchmng(DftAmnetSwitchManager manager) {
        switchManager = manager == null ? new DftAmnetSwitchManager() : manager;
    }
}
