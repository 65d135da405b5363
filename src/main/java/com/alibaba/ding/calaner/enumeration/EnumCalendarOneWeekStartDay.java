package com.alibaba.ding.calaner.enumeration;

import java.util.Calendar;

/**
 * The day a calendar week starts on, as the calendar views lay out their weeks.
 */
public enum EnumCalendarOneWeekStartDay {
    SUNDAY(Calendar.SUNDAY),
    MONDAY(Calendar.MONDAY),
    SATURDAY(Calendar.SATURDAY);

    private final int firstDayOfWeek;

    EnumCalendarOneWeekStartDay(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /** Calendar.SUNDAY, Calendar.MONDAY or Calendar.SATURDAY. */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /** The start day for a Calendar first day of week; SUNDAY for any day that is none of these. */
    public static EnumCalendarOneWeekStartDay fromFirstDayOfWeek(int firstDayOfWeek) {
        for (EnumCalendarOneWeekStartDay day : values()) {
            if (day.firstDayOfWeek == firstDayOfWeek) {
                return day;
            }
        }
        return SUNDAY;
    }
}
