package com.alibaba.android.dingtalkbase.widgets.views.calendarview.view;

/**
 * The calendar's display modes: flags that say which day cells show beside the selectable days of
 * the month. A day cell reads them through the static checks.
 */
public final class CalendarView {

    /** Only the selectable days of the month show. */
    public static final int SHOW_NONE = 0;
    /** Days of the months before and after show too. */
    public static final int SHOW_OTHER_MONTHS = 1;
    /** Days of the month outside the selectable range show too. */
    public static final int SHOW_OUT_OF_RANGE = 2;
    /** Days that a decoration disabled show too. */
    public static final int SHOW_DECORATED_DISABLED = 4;

    private CalendarView() {
    }

    public static boolean showOtherMonths(int displayMode) {
        return (displayMode & SHOW_OTHER_MONTHS) != 0;
    }

    public static boolean showOutOfRange(int displayMode) {
        return (displayMode & SHOW_OUT_OF_RANGE) != 0;
    }

    public static boolean showDecoratedDisabled(int displayMode) {
        return (displayMode & SHOW_DECORATED_DISABLED) != 0;
    }
}
