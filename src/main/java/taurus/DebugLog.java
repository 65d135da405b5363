/*
 * Forwards debug messages to Android Log.d only while debugEnabled is true, and it starts false.
 */
package taurus;

import android.util.Log;

public class DebugLog {

    private static boolean debugEnabled;

    public static void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

}
