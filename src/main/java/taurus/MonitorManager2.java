/*
 * Every trackEvent and trackMetric overload funnels into one synchronized add. Events and metrics
 * are therefore running double totals in two separate maps, keyed by the bare name or by the name,
 * a dot and the key.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts tracked events and sums tracked metrics, by name and key, for the life of the process;
 * each one is logged as it comes.
 */
public final class MonitorManager2 {

    private static final String TAG = "MonitorManager2";
    private static final MonitorManager2 INSTANCE = new MonitorManager2();

    private final Map<String, Double> eventCounts = new HashMap<>();
    private final Map<String, Double> metricSums = new HashMap<>();

    private MonitorManager2() {
    }

    public static MonitorManager2 getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String event) {
        add(eventCounts, event, 1);
    }

    public void trackEvent(String event, String key) {
        // Keys are joined with a dot, so trackEvent("a", "1") and trackEvent("a", 1, 1) add to the
        // same total "a.1".
        add(eventCounts, event + "." + key, 1);
    }

    public void trackEvent(String event, int key, double count) {
        add(eventCounts, event + "." + key, count);
    }

    public void trackMetric(String event) {
        add(metricSums, event, 1);
    }

    public void trackMetric(String event, int key, double count) {
        add(metricSums, event + "." + key, count);
    }

    /**
     * The lock covers both the get and the put, so two threads adding to one name can't read the
     * same old total and lose an update.
     */
    private synchronized void add(Map<String, Double> totals, String name, double amount) {
        Double value = totals.get(name);
        // A name seen for the first time starts from 0, so two calls to trackMetric("x", 3, 2.5)
        // leave "x.3" at 5.0.
        double total = (value == null ? 0 : value) + amount;
        totals.put(name, total);
        Logger4.log(TAG, "%s += %s, now %s", name, amount, total);
    }
}
