/*
 * Pairs a CalendarEvent with a mutable vertical span, so a layout pass can place the event and
 * later adjust its top and bottom. Start and duration are read live from the event's show times,
 * not from the span.
 */
package taurus;

public class EventLayout {
    private final CalendarEvent event;
    private float top;
    private float bottom;

    public EventLayout(CalendarEvent event, float top, float bottom) {
        this.event = event;
        this.top = top;
        this.bottom = bottom;
    }

    public CalendarEvent getEvent() {
        return event;
    }

    public long getStartTimeMillis() {
        return event.getShowStartTimeMillis();
    }

    public long getDurationMillis() {
        return event.getShowEndTimeMillis() - event.getShowStartTimeMillis();
    }

    public float getTop() {
        return top;
    }

    public float getBottom() {
        return bottom;
    }

    /**
     * Order is not checked: top 100 and bottom 250 give 150, but a bottom above the top gives a
     * negative height.
     */
    public float getHeight() {
        return bottom - top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
