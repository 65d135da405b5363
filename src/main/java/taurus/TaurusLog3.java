/*
 * Static logging facade that forwards messages, tagged "TaurusTask", to a TaurusLogger4 when one
 * is set and drops them otherwise. Every method returns 0.
 */
package taurus;

public class TaurusLog3 {

    private static TaurusLogger4 logger;
    private static String TAG = "TaurusTask";

    public static int info(String module, String msg) {
        // Copying the static field into a local means the null check and the call use the same
        // logger even if the field changes in between.
        final TaurusLogger4 logger = TaurusLog3.logger;

        if (logger != null) {
            logger.log(TAG, module, msg);
        }

        return 0;
    }

    /**
     * Same as infoWithThrowable with a null Throwable.
     */
    public static int infoNoThrowable(String module, String msg) {
        return infoWithThrowable(module, msg, null);
    }

    public static int infoWithThrowable(String module, String msg, Throwable e) {
        final TaurusLogger4 logger = TaurusLog3.logger;

        if (logger != null) {
            logger.logWithThrowable(TAG, module, msg, e);
        }

        return 0;
    }
}
