package taurus;

/**
 * Trace log: lines that record how a flow went, written to TaurusLogger under the trace tag.
 */
public final class TraceLog {

    private static final String TAG = "TraceLog";
    private static final String CATEGORY = "trace";

    private TraceLog() {
    }

    /** Records one line of the current flow. */
    public static void record(String message) {
        TaurusLogger.info(TAG, CATEGORY, message);
    }
}
