/*
 * Forwards debug and error messages to TaurusLogger under its single fixed tag and returns 0 from
 * each call; error is errorWithThrowable with a null throwable.
 */
package taurus;

@Deprecated
public class BundleLog {
    private static String TAG = "DINGGOV_BUNDLE";

    private static boolean enabled = false;

    public static int debug(String sign, String info) {
        TaurusLogger.debug(TAG, sign, info);
        return 0;
    }

    public static int error(String sign, String info) {
        return errorWithThrowable(sign, info, null);
    }

    public static int errorWithThrowable(String sign, String info, Throwable th) {
        TaurusLogger.errorWithThrowable(TAG, sign, info, th);
        return 0;
    }
}
