/*
 * Static logging facade that tags every message with the fixed component name "Dingguard" and
 * hands the caller's tag and message to TaurusLogger at the matching level. logException goes
 * through errorWithThrowable so the Throwable travels with the error text.
 */
package taurus;

public class DingguardLog {
    public static void verbose(String tag, String message) {
        TaurusLogger.verbose("Dingguard", tag, message);
    }
    
    public static void debug(String tag, String message) {
        TaurusLogger.debug("Dingguard", tag, message);
    }
    
    public static void info(String tag, String message) {
        TaurusLogger.info("Dingguard", tag, message);
    }
    
    public static void warn(String tag, String message) {
        TaurusLogger.warn("Dingguard", tag, message);
    }
    
    public static void error(String tag, String message) {
        TaurusLogger.error("Dingguard", tag, message);
    }
    
    public static void logException(String tag, String message, Throwable th) {
        TaurusLogger.errorWithThrowable("Dingguard", tag, message, th);
    }
}
