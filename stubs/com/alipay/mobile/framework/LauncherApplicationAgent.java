// Stand-in for the mPaaS framework's launcher agent (the mPaaS framework is not served by a registry).
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

import com.alipay.mobile.nebula.util.H5Utils;

/**
 * The host framework's entry to the running application; here it hands out the application the
 * process runs.
 */
public class LauncherApplicationAgent {

    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();

    /** Services are looked up in the one registry the container keeps (H5Utils). */
    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext() {
        @Override
        public Context getApplicationContext() {
            return LauncherApplicationAgent.this.getApplicationContext();
        }

        @Override
        public <T> T findServiceByInterface(String interfaceName) {
            return H5Utils.findServiceByInterface(interfaceName);
        }
    };

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    /** The application of this process, as the framework's ActivityThread knows it. */
    public Context getApplicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            throw new IllegalStateException("no running application", e);
        }
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
