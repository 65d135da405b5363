// Stand-in for the UT analytics SDK's event record: an event id, two arguments (page/action and
// control/type) and a property map, as UtTraceImpl builds it before handing it to UtTracker.send.
package taurus;

import java.util.HashMap;
import java.util.Map;

public class UtEvent {
    private final int eventId;
    private final String arg1;
    private final String arg2;
    private final Map<String, String> properties;

    public UtEvent(int eventId, String arg1, String arg2, Map<String, String> properties) {
        this.eventId = eventId;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.properties = properties == null ? new HashMap<String, String>() : new HashMap<>(properties);
    }

    public int getEventId() {
        return eventId;
    }

    public String getArg1() {
        return arg1;
    }

    public String getArg2() {
        return arg2;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return "UtEvent{" + eventId + ", " + arg1 + ", " + arg2 + ", " + properties + "}";
    }
}
