package taurus;

import java.util.Collections;
import java.util.List;

/**
 * Ordering of calendar event lists before they are laid out.
 */
public class EventListUtil {

    /**
     * Sorts in place by start time, then by title (EventComparators.CALENDAR_EVENT_ORDER).
     */
    public static void sortEvents(List<CalendarEvent> events) {
        if (events != null && events.size() > 1) {
            Collections.sort(events, EventComparators.CALENDAR_EVENT_ORDER);
        }
    }
}
