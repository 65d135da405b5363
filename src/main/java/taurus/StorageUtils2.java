/*
 * Static pass-throughs to ActivityUtils for size formatting and to Environment for the external
 * storage state.
 */
package taurus;

import android.os.Environment;

public class StorageUtils2 {
    public static String formatSize(long bytes) {
        return ActivityUtils.formatSize(bytes);
    }

    public static String getStorageState() {
        return Environment.getExternalStorageState();
    }
}
