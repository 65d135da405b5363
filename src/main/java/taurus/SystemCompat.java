package taurus;

import android.os.Build;

/**
 * What the running system can do with pictures.
 */
public final class SystemCompat {

    private SystemCompat() {
    }

    /**
     * Whether the system reads DNG (raw) pictures: from Android 7.0, whose media store and
     * ExifInterface know the format.
     */
    public static boolean isDngSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
