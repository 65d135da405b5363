/*
 * Process-wide static mutable fields: URL starts null, retry counter zero.
 */
package taurus;

public class GlobalState {
    public static String currentPageUrl = null;
    public static int retryCount = 0;

}
