package taurus;

import android.content.Context;

/**
 * Static context source read by DynamicDataCrypto; getContext returns the stored field as is.
 */
class AppContextHolder2 {

    private static Context context;
    
    public static Context getContext() {
        return AppContextHolder2.context;
    }
}
