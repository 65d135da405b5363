/*
 * Forwards an error and its throwable to TaurusLogger under the "Trace" tag.
 */
package taurus;

public class TraceErrorLogger {

    public static void logError(String module, String msg,
        Throwable t) {
        TaurusLogger
            .errorWithThrowable("Trace", module, msg, t);
    }
}
