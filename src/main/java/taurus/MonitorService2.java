package taurus;

import java.util.Map;

/**
 * The IM module's reporting service: errors, metric values and counters of a page's events.
 */
public interface MonitorService2 {

    void reportError(String page, String event, String errorCode, String errorMsg, Map<String, String> params);

    void reportMetric(String page, String event, long value, Map<String, String> params);

    void reportCounts(String page, String event, Map<String, Long> count, Map<String, String> params);

    default void reportDelay(String page, String event, long delay) {
        reportMetric(page, event, delay, null);
    }

    default void reportRate(String page, String event, Map<String, Long> count) {
        reportCounts(page, event, count, null);
    }
}
