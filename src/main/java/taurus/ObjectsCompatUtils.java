/*
 * Hashes ints and longs and compares objects for equality, using the platform methods on newer
 * APIs and matching fallbacks before them.
 */
package taurus;

import android.os.Build;

import java.util.Objects;

/**
 * 高版本hashCode/equals方法的兼容封装
 *
 */
public class ObjectsCompatUtils {
    /**
     * java.lang.Integer.hashCode(int)：7.0之前是最低版本，需要做兼容
     */
    public static int hashInt(int value) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Integer.hashCode(value) : value;
    }
    /**
     * java.lang.Long.hashCode(long)：7.0之前是最低版本，需要做兼容
     */
    public static int hashLong(long value) {
        // Matches Long.hashCode by folding the high 32 bits into the low ones: 0x100000001 gives 1
        // ^ 1 = 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Long.hashCode(value) : (int) (value ^ (value >>> 32));
    }

    /**
     * java.util.Objects.equals(Object, Object)：19之前是最低版本，需要做兼容
     */
    public static boolean equalsSafe(Object lhs, Object rhs) {
        // Null-safe either way: two nulls are equal, and a null never equals a non-null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.equals(lhs, rhs) : (lhs == rhs || (lhs != null && lhs.equals(rhs)));
    }
}
