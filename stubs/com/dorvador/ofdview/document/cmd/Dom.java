// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: the engine's licence holder.
package com.dorvador.ofdview.document.cmd;

import android.content.Context;

public class Dom {
    private static String licenseUser;
    private static String licenseKey;

    /** Hands the engine the licence pair that the app was given. */
    public static void setLicense(Context context, String user, String key) {
        licenseUser = user;
        licenseKey = key;
    }
}
