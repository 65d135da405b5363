package taurus;

import android.content.Context;

/**
 * Static context source read by DynamicDataCrypto, set by init at start; getContext returns the
 * stored field as is.
 */
class AppContextHolder2 {

    private static Context context;

    /** Set at start, from the launch plan's framework task. */
    public static void init(Context context) {
        AppContextHolder2.context = context;
    }
    
    public static Context getContext() {
        return AppContextHolder2.context;
    }
}
