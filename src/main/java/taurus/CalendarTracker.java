/*
 * Reports calendar day-view interactions as analytics events. Each public method passes a fixed
 * event name to one of two private helpers, which drop empty names and forward the rest to
 * EventTracker as either a gesture event or a press event.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;

public class CalendarTracker {
    private static long startMillis;
    private static long endMillis;
    private static long lastMillis;
    private static long totalMillis;

    private static void trackPressEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Doraemon.getRunningMode();
        Doraemon.getRunningMode();
        EventTracker.trackPressEvent(eventName);
    }

    /**
     * Slide, zoom in, zoom out, day switch and create go through here as gesture events, while
     * single tap and the two long-press actions use trackPressEvent.
     */
    private static void trackGestureEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Doraemon.getRunningMode();
        Doraemon.getRunningMode();
        EventTracker.trackGestureEvent(eventName);
    }

    public static void trackSlide() {
        trackGestureEvent("ding_calendar_oneday_slide");
    }

    public static void trackZoomIn() {
        trackGestureEvent("ding_calendar_oneday_zoomin");
    }

    public static void trackZoomOut() {
        trackGestureEvent("ding_calendar_oneday_zoomout");
    }

    public static void trackSwitchDay() {
        trackGestureEvent("ding_calendar_oneday_switchday");
    }

    public static void trackCreate() {
        trackGestureEvent("ding_calendar_oneday_create");
    }

    public static void trackSingleTapCellShow() {
        trackPressEvent("ding_calendar_oneday_single_tap_cell_show");
    }

    public static void trackLongPressCreate() {
        trackPressEvent("ding_calendar_oneday_longpress_create");
    }

    public static void trackLongPressEdit() {
        trackPressEvent("ding_calendar_oneday_longpress_edit");
    }
}
