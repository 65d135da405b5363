/*
 * Process-wide throttle that lets an action through at most once every 20 seconds per entry key.
 * The single instance is created by the holder class when first requested, and shouldTrigger is
 * synchronized so concurrent callers share one timestamp map.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;

public class DetectThrottle {

    private final HashMap<String, Long> lastTriggerTimes = new HashMap<>();
    long intervalMillis = 20_000L;

    private DetectThrottle() {

    }

    public static DetectThrottle getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null or empty entry shares the "default" bucket. Only an allowed call records its time, so
     * a rejected call doesn't extend the wait. For example, a trigger at 0 s, then false at 15 s,
     * then true at 20 s, because 20,000 is not below 20,000.
     */
    public synchronized boolean shouldTrigger(String entry) {
        if (TextUtils.isEmpty(entry)) {
            entry = "default";
        }
        long now = System.currentTimeMillis();
        Long lastTime = lastTriggerTimes.get(entry);
        if (lastTime != null && (now - lastTime) < intervalMillis) {
            return false;
        }
        lastTriggerTimes.put(entry, now);
        return true;
    }

    static class InstanceHolder {
        private static final DetectThrottle INSTANCE = new DetectThrottle();
    }
}
