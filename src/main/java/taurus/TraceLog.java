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

    /** Writes one line of a flow under its own tag and business. */
    public static void log(String tag, String message, String biz) {
        TaurusLogger.info(tag, biz, message);
    }

    /** Opens a traced step: its lines go under the tag and business, end closes it with its duration. */
    public static Scope begin(String tag, String biz) {
        return new Scope(tag, biz);
    }

    public static void end(Scope scope) {
        if (scope != null) {
            scope.info("end, cost=" + (android.os.SystemClock.elapsedRealtime() - scope.start) + "ms");
        }
    }

    /**
     * One traced step, from begin to end.
     */
    public static final class Scope {
        private final String tag;
        private final String biz;
        private final long start = android.os.SystemClock.elapsedRealtime();

        private Scope(String tag, String biz) {
            this.tag = tag;
            this.biz = biz;
        }

        public void info(String message) {
            TaurusLogger.info(tag, biz, message);
        }

        public void error(String message) {
            TaurusLogger.error(tag, biz, message);
        }
    }
}
