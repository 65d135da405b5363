/*
 * Listener for the start, stop and failure of a trace; a failure carries an ApiError.
 */
package taurus;

public interface TraceCallback {

    void onTraceStarted(String fileName);

    void onTraceStopped(String traceFile);

    void onTraceError(ApiError error);
}
