/*
 * Writes secret-module logs through TaurusLogger under the fixed tag "DingSecret". warn is sent at
 * TaurusLogger's info level, and the others at their namesake levels.
 */
package taurus;

public class SecretLog {

    public static void debug(String caller, String text) {
        TaurusLogger.debug("DingSecret", caller, text);
    }


    public static void logThrowable(String caller, String text, Throwable thr) {
        TaurusLogger.errorWithThrowable("DingSecret", caller, text, thr);
    }


    public static void warn(String caller, String text) {
        TaurusLogger.info("DingSecret", caller, text);
    }


    public static void error(String caller, String text) {
        TaurusLogger.error("DingSecret", caller, text);
    }


}
