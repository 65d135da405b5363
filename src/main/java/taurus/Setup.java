package taurus;

import android.content.Context;

import com.taobao.taopai.tracking.Tracker;

/**
 * Sets up the stage environment of the process from a config; a later run replaces it.
 */
public final class Setup {

    private static SetupConfig config;

    private Setup() {
    }

    public static synchronized void run(Context context, Tracker tracker, SetupConfig config) {
        Setup.config = config;
    }

    /** The config of the last run; null before any. */
    public static synchronized SetupConfig getConfig() {
        return config;
    }
}
