package taurus;

/**
 * Holds the id of the calendar event whose card is highlighted in the day view. An empty id means
 * no card is selected.
 */
public class SelectedEventManager {

    private static final SelectedEventManager INSTANCE = new SelectedEventManager();

    private String selectedEventId = "";

    public static SelectedEventManager getInstance() {
        return INSTANCE;
    }

    public String getSelectedEventId() {
        return selectedEventId;
    }

    public void setSelectedEventId(String eventId) {
        selectedEventId = eventId == null ? "" : eventId;
    }
}
