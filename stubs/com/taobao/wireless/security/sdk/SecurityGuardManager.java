// Stand-in for the older security guard SDK's entry (the SDK is not served by a registry).
package com.taobao.wireless.security.sdk;

import android.content.Context;

/**
 * Its initializer starts the security components once per process.
 */
public final class SecurityGuardManager {

    private static final Initializer INITIALIZER = new Initializer();

    private SecurityGuardManager() {
    }

    public static Initializer getInitializer() {
        return INITIALIZER;
    }

    public static final class Initializer {

        private volatile Context context;

        public int initialize(Context context) {
            if (context == null) {
                return -1;
            }
            this.context = context.getApplicationContext();
            return 0;
        }

        public boolean isInitialized() {
            return context != null;
        }
    }
}
