// Stand-in for the mPaaS quinoxless framework (a host framework; the mPaaS SDK is not served by a
// registry). It keeps the application, reports set-up at once and records that init ran.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

public class QuinoxlessFramework {
    private static Application application;
    private static boolean initialized;

    /** Keeps the application; the stand-in has nothing to load, so the callback hears at once. */
    public static void setup(Application app, IInitCallback callback) {
        application = app;
        if (callback != null) {
            callback.onPostInit();
        }
    }

    public static void init() {
        initialized = true;
    }
}
