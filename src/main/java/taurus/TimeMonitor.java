package taurus;

/**
 * Watches location requests outside release mode: from start until stop, each reported fix that
 * comes later than LIMIT_MILLIS after the start, or while the app is not in the foreground, is
 * handed to the subclass with the info of its callbacks.
 */
public abstract class TimeMonitor {

    /** How long a location request may take before it is reported as too long. */
    private static final long LIMIT_MILLIS = 30 * 1000L;

    private long startTime;

    public abstract void onLocationTooLong(String info);

    public abstract void onBackgroundLocation(String info);

    /** Starts timing, unless a request is already being timed. */
    public synchronized void start() {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
    }

    /** Checks a fix that has just arrived for the callbacks named by info. */
    public void report(String info) {
        long begin;
        synchronized (this) {
            begin = startTime;
        }
        if (begin == 0L) {
            return;
        }
        if (System.currentTimeMillis() - begin > LIMIT_MILLIS) {
            onLocationTooLong(info);
        }
        if (!ActivityUtils.isAppForeground()) {
            onBackgroundLocation(info);
        }
    }

    /** Stops timing. */
    public synchronized void stop() {
        startTime = 0L;
    }
}
