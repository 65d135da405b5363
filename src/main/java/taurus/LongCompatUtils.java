/*
 * Compares two longs with the platform Long.compare on API 19 and later, and with an equivalent
 * ternary before that.
 */
package taurus;

import android.os.Build;

/**
 * 高版本Long方法的兼容封装
 *
 */
public class LongCompatUtils {
    /**
     * java.lang.Long.compare(long, long)：19之前是最低版本，需要做兼容
     */
    public static int compareLongs(long lhs, long rhs) {
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.KITKAT) {
            return Long.compare(lhs, rhs);
        } else {
            // Gives the same -1, 0 or 1 as Long.compare; for example, (3, 5) yields -1.
            return (lhs < rhs) ? -1 : ((lhs == rhs) ? 0 : 1);
        }
    }
}
