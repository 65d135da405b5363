// Stand-in for the Honor push SDK's support check (obfuscated name, not served): Honor push runs
// on Honor devices.
package taurus;

import android.content.Context;
import android.os.Build;

public class kpu {
    private static final kpu INSTANCE = new kpu();

    public static kpu getInstance() {
        return INSTANCE;
    }

    public boolean isSupport(Context context) {
        return context != null && "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
