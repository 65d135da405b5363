// Stand-in for the Play Core split loader (not served by a registry).
package taurus;

import android.content.Context;

/**
 * Makes newly installed modules' code and resources usable in the running app. The stand-in's
 * modules are part of the app already, so it only records that a load was asked for.
 */
public final class SplitLoader {

    private static volatile int loadCount;

    private SplitLoader() {
    }

    public static void load(Context context) {
        loadCount++;
    }

    /** How many loads were asked for. */
    public static int getLoadCount() {
        return loadCount;
    }
}
