package taurus;

import com.alibaba.doraemon.statistics.Statistics;

import java.util.Collections;
import java.util.Map;

/**
 * Reports user actions (taps, presses, gestures) by name to the app's statistics service, with
 * optional properties.
 */
public final class EventTracker {

    private EventTracker() {
    }

    public static void track(String eventName) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null && eventName != null) {
            statistics.ctrlClicked(eventName);
        }
    }

    /** An action reported with the screen it happened on. */
    public static void track(String eventName, String screenName) {
        trackEvent(eventName, Collections.singletonMap("screen", screenName));
    }

    public static void trackEvent(String eventName, Map<String, String> params) {
        Statistics statistics = UserTracker.getStatistics();
        if (statistics != null && eventName != null) {
            statistics.ctrlClicked(eventName, params);
        }
    }

    public static void recordEvent(String eventName, Map<String, String> params) {
        trackEvent(eventName, params);
    }

    public static void trackPressEvent(String eventName) {
        track(eventName);
    }

    public static void trackGestureEvent(String eventName) {
        track(eventName);
    }
}
