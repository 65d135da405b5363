// Stand-in for the mPaaS quinoxless framework's privacy state (the mPaaS SDK is not served by a
// registry). The user's agreement is kept in the app's shared preferences.
package com.alipay.mobile.framework.quinoxless;

import android.content.Context;

public class QuinoxlessPrivacyUtil {
    private static final String PREFS = "quinoxless_privacy";
    private static final String KEY_AGREED = "user_agreed";

    public static void setUserAgreedState(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    public static boolean isUserAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    /** Tells the framework that the user has agreed: the agreement is stored and a set-up held for it goes on. */
    public static void sendPrivacyAgreedBroadcast(Context context) {
        setUserAgreedState(context, true);
        QuinoxlessFramework.onUserAgreed();
    }
}
