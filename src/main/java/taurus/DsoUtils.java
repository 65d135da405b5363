/*
 * Logging and identity helpers for the library-loading flow: log joins its pieces into one trace
 * record, and the three hash methods return the hex identity hash of the object, so they tag one
 * particular string, list or array instance, not its contents; null gives null.
 */
package taurus;

import java.util.List;

public class DsoUtils {
    public static void log(String... log) {
        TraceUtil.recordSimpleTrace("DynamicSo", StringUtils3.concat(log));
    }

    public static String hashOfString(String data) {
        if (data == null) {
            return null;
        }
        return Integer.toHexString(System.identityHashCode(data));
    }


    public static String hashOfList(List<String> data) {
        if (data == null) {
            return null;
        }
        return Integer.toHexString(System.identityHashCode(data));
    }

    public static String hashOfArray(String[] data) {
        if (data == null) {
            return null;
        }
        return Integer.toHexString(System.identityHashCode(data));
    }
}
