package com.alibaba.doraemon.performance;

import java.util.Calendar;
import java.util.Locale;

/**
 * One Calendar per thread, so frequent date formatting does not build a new Calendar each time.
 * Callers set the time before reading it.
 */
public final class CalendarProxy {

    private static final ThreadLocal<Calendar> sCalendar = new ThreadLocal<Calendar>() {
        @Override
        protected Calendar initialValue() {
            return Calendar.getInstance(Locale.getDefault());
        }
    };

    private CalendarProxy() {
    }

    public static Calendar getCalendar() {
        Calendar calendar = sCalendar.get();
        calendar.setTimeZone(java.util.TimeZone.getDefault());
        return calendar;
    }
}
