// Stand-in for the mPaaS quinoxless framework (a host framework; the mPaaS SDK is not served by a
// registry). It keeps the application and records that init ran. Under the new privacy flow the set-up
// is reported only once the user has agreed (QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast);
// otherwise at once.
package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alipay.mobile.common.logging.api.utils.PrivacyUtil;

public class QuinoxlessFramework {
    private static Application application;
    private static boolean initialized;
    private static IInitCallback pendingCallback;

    /** Keeps the application; the callback hears now, or when the user agrees if agreement is pending. */
    public static void setup(Application app, IInitCallback callback) {
        application = app;
        if (callback == null) {
            return;
        }
        if (PrivacyUtil.NEW_PRIVACY && !QuinoxlessPrivacyUtil.isUserAgreed(app)) {
            pendingCallback = callback;
        } else {
            callback.onPostInit();
        }
    }

    public static void init() {
        initialized = true;
    }

    /** The user has agreed: the set-up held for the agreement is reported. */
    static void onUserAgreed() {
        IInitCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onPostInit();
        }
    }
}
