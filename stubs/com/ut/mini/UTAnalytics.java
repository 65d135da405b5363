// Stand-in for the UT analytics SDK (user tracking), which no registry serves. The SDK keeps hits
// on the device and uploads them in batches; this stand-in keeps none, so a forced dispatch only
// notes that it was asked for.
package com.ut.mini;

import android.util.Log;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    /** Sends the hits stored locally at once instead of at the next upload window. */
    public void dispatchLocalHits() {
        Log.i("UTAnalytics", "dispatchLocalHits: no local hits are kept by this stand-in");
    }
}
