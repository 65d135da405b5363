package taurus;

import android.os.SystemClock;

/**
 * Times a piece of work of the photo editor, from begin() to end().
 */
public class FinishWatcher {

    private long beginTime = -1;

    /** The work starts now. */
    public void begin() {
        beginTime = SystemClock.elapsedRealtime();
    }

    /** The work is done: the milliseconds since begin(), or -1 when it was never begun. */
    public long end() {
        if (beginTime < 0) {
            return -1;
        }
        long elapsed = SystemClock.elapsedRealtime() - beginTime;
        beginTime = -1;
        return elapsed;
    }
}
