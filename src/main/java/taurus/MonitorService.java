package taurus;

/**
 * Counts the messaging context's events and metrics: an event alone, with a key, or with an int
 * key and a value.
 */
public interface MonitorService {
    void trackEvent(String event);

    void trackEvent(String event, String key);

    void trackEvent(String event, int key, double count);

    void trackMetric(String event);

    void trackMetric(String event, int key, double count);
}
