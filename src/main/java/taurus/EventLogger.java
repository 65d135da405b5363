package taurus;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user did with a ding banner: which ding was viewed and where it was opened
 * (list or session), and which banner's button was tapped.
 */
public class EventLogger {

    public void recordView(String dingId, String viewAt) {
        EventTracker.trackEvent("ding_notification_view", params(dingId, viewAt));
    }

    public void recordClick(String dingId, String viewAt) {
        EventTracker.trackEvent("ding_notification_click", params(dingId, viewAt));
    }

    private static Map<String, String> params(String dingId, String viewAt) {
        Map<String, String> params = new HashMap<>();
        params.put("dingId", dingId);
        params.put("viewAt", viewAt);
        return params;
    }
}
