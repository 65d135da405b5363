/*
 * Forwards router log calls to TaurusLogger under the fixed tag "DingRouter", passing the caller
 * name and text unchanged.
 */
package taurus;

public class DRouterLog {
    private static final String tag = "DingRouter";
    public static void info(String caller, String text) {
        TaurusLogger.verbose(tag, caller, text);
    }

    public static void debug(String caller, String text) {
        TaurusLogger.debug(tag, caller, text);
    }


    /**
     * warn goes out at TaurusLogger's info level, and info goes out at its verbose level, so level
     * filters see both one step lower than their names.
     */
    public static void warn(String caller, String text) {
        TaurusLogger.info(tag, caller, text);
    }

    public static void error(String caller, String text) {
        TaurusLogger.error(tag, caller, text);
    }

    public static void logThrowable(String caller, String text, Throwable thr) {
        TaurusLogger.errorWithThrowable(tag, caller, text, thr);
    }


}
