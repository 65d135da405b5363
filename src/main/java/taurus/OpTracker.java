package taurus;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named operations (a setting switched in a conversation, ...) from begin to end or
 * failure, and records each outcome with its time in the trace log.
 */
public class OpTracker {

    private static final OpTracker INSTANCE = new OpTracker();

    private final Map<String, Long> starts = new HashMap<>();

    private OpTracker() {
    }

    public static OpTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void begin(String op) {
        starts.put(op, SystemClock.elapsedRealtime());
        record(op, "begin");
    }

    public synchronized void end(String op) {
        record(op, "end cost:" + cost(op));
    }

    /** arg is extra detail or null; code tells where it failed; subCode is the server's code. */
    public synchronized void fail(String op, String arg, String code, String subCode) {
        record(op, "fail arg:" + arg + " code:" + code + " subCode:" + subCode + " cost:" + cost(op));
    }

    private long cost(String op) {
        Long begin = starts.remove(op);
        return begin == null ? -1 : SystemClock.elapsedRealtime() - begin;
    }

    private void record(String op, String detail) {
        TraceUtil.recordTrace("im", "OpTracker", op + " " + detail);
    }
}
