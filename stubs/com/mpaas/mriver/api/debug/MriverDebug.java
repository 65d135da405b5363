// Stand-in for the mPaaS mini-app engine's debug entry (a host engine; the mPaaS SDK is not served
// by a registry). It keeps the debug socket host and the last app asked to be debugged.
package com.mpaas.mriver.api.debug;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

public class MriverDebug {
    private static String wssHost;
    private static Uri lastDebugUri;

    public static void setWssHost(String host) {
        wssHost = host;
    }

    /** The stand-in has no engine to debug in; it records the app's uri. */
    public static void debugAppByUri(Activity activity, Uri uri, Bundle extras) {
        lastDebugUri = uri;
    }
}
