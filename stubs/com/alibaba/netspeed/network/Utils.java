// Stand-in for the network-diagnosis SDK (not served): the application the SDK works in, which is
// the running process's application.
package com.alibaba.netspeed.network;

import android.app.Application;

public class Utils {

    private static Application application;

    /** The application of the running process; null while there is none yet. */
    public static synchronized Application getApplication() {
        if (application == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    application = (Application) app;
                }
            } catch (Exception ignored) {
                // no running application
            }
        }
        return application;
    }
}
