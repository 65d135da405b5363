/*
 * Date helpers for the to-do calendar: reading fields from a Date, weekday labels from
 * string-array resources, lists of days around a date, fixed 24-hour day arithmetic, and week and
 * month bounds from WeekCalculator. The Date field getters share getCalendar, which reuses the
 * calendar held by a DateFormat. The range methods fall back to the current time when
 * WeekCalculator returns nothing usable.
 */
package taurus;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Utilities for working with dates
 */
public class DateUtils2 {

    /**
     * Sets the passed calendar itself to midnight of its own day and returns that instant, so the
     * caller's calendar is changed too.
     */
    public static Long resetTimeOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取该天的最后一个计时点，精确到毫秒
     *
     * @param dayMillisOffset 计算的天数偏移量
     */
    public static Long endOfDayOffset(long millis, int dayMillisOffset) {
        // Adds whole 24-hour days, not calendar days. Offset 0 gives millis + 86,399,999 and
        // offset 1 gives millis + 172,799,999, which is the last millisecond of the next day when
        // millis is a midnight. The 86400000L literal keeps the product in long arithmetic.
        return millis + (dayMillisOffset + 1) * 86400000L - 1;
    }

    /**
     * Formatting the date leaves the format's internal calendar set to that date in the default
     * time zone, and that calendar is returned; null in gives null out.
     */
    private static Calendar getCalendar(Date date) {
        if (date == null) {
            return null;
        }
        DateFormat dateFormat = DateFormat
                .getDateInstance();
        dateFormat.format(date);
        return dateFormat.getCalendar();
    }


    /**
     * @return hour of day between 0 (inclusive) and 23 (inclusive), using a 24 hour format (0-23), e.g. 15 for 3pm.
     */
    public static Integer getHourOfDay(final Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Get index of month (0-based)
     */
    public static Integer getMonthIndex(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.MONTH);
    }

    public static Integer getMonthNumber(Date date) {
        Integer monthIndex = getMonthIndex(date);
        if (monthIndex == null) {
            return null;
        }
        return monthIndex + 1;
    }

    /**
     * Get year.
     */
    public static Integer getYear(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Get day of month. 1-based index. Minimum value is 1.
     */
    public static Integer getDayOfMonth(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = getCalendar(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }


    public static String getShortWeekday(Date date) {
        int weekday_array;
        weekday_array = AppResources11.ArrayRes.week_string_array;
        String[] WeekStr = TaurusManager.getApplication().getResources().getStringArray(weekday_array);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so index 0 of the resource array is
        // used for Sunday and the array needs at least seven entries.
        int weeks = c.get(Calendar.DAY_OF_WEEK) - 1;
        return WeekStr[weeks >= 0 ? weeks : 0];
    }

    public static String getFullWeekday(Date date) {
        int weekday_array;
        weekday_array = AppResources11.ArrayRes.week_string_array_whole;
        String[] WeekStr = TaurusManager.getApplication().getResources().getStringArray(weekday_array);

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int weeks = c.get(Calendar.DAY_OF_WEEK) - 1;
        return WeekStr[weeks >= 0 ? weeks : 0];
    }


    public static String getFullWeekdayName(int dayOfWeek) {
        int weekday_array;
        weekday_array = AppResources11.ArrayRes.week_string_array_whole;
        String[] WeekStr = TaurusManager.getApplication().getResources().getStringArray(weekday_array);

        // Expects a 0-based index in the same Sunday-first order as getFullWeekday; negative
        // values are clamped to 0.
        return WeekStr[dayOfWeek >= 0 ? dayOfWeek : 0];
    }

    /**
     * 返回选中日期前后各 days 天及本身的日期
     */
    public static List<Date> getWeekDates(Date date, int days) {
        List<Date> prevWeek = new ArrayList<>();
        List<Date> nextWeek = new ArrayList<>();
        for (int i = days; i >= 1; --i) {
            prevWeek.add(new Date(date.getYear(), date.getMonth(),
                    getDayOfMonth(date) - i));
        }
        for (int j = 1; j <= days; ++j) {
            nextWeek.add(new Date(date.getYear(), date.getMonth(),
                    getDayOfMonth(date) + j));
        }
        List<Date> dateList = new ArrayList<>();
        dateList.addAll(prevWeek);
        dateList.add(date);
        dateList.addAll(nextWeek);
        return dateList;
    }

    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        } else {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            return isSameDayCalendar(cal1, cal2);
        }
    }


    private static boolean isSameDayCalendar(Calendar cal1, Calendar cal2) {
        if (cal1 != null && cal2 != null) {
            // Equal year and equal day-of-year mean the same calendar day in the default time
            // zone.
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        } else {
            throw new IllegalArgumentException("The date must not be null");
        }
    }

    public static Date addDays(Date date, int addDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, addDays);
        return calendar.getTime();
    }

    public static boolean isNotAfter(Date date1, Date date2) {
        if (date2 == null) {
            return true;// 如果最大值未定义，那么全部适用
        }
        // Returns true when date1 equals or comes before date2.
        return date1.compareTo(date2) > 0 ? false : true;
    }

    public static int millisToMinutes(long millis) {
        // Integer division truncates, e.g. 119,999 ms gives 1 minute.
        return (int) (millis / 60000);
    }

    /**
     * 获取周开始时间
     */
    public static long getWeekStartMillis(CalendarDay2 day) {
        // The week containing day is laid out with the configured first weekday, and the time of
        // its first day is the start. If WeekCalculator gives no usable day, the current time is
        // returned instead.
        List<CalendarDay2> data = WeekCalculator.getWeekDays(day.getYear(), day.getMonth(), day.getDay(), CalendarConfig.getInstance().getFirstDayOfWeek());
        if (data != null && !data.isEmpty() && data.get(0) != null) {
            return data.get(0).getTimeInMillis();
        } else {
            return ActivityUtils.getCurrentTimeMillis();
        }
    }

    /**
     * 获取周结束时间
     */
    public static long getWeekEndMillis(CalendarDay2 day) {
        List<CalendarDay2> data = WeekCalculator.getWeekDays(day.getYear(), day.getMonth(), day.getDay(), CalendarConfig.getInstance().getFirstDayOfWeek());
        if (data != null && !data.isEmpty() && data.get(data.size() - 1) != null) {
            // Adding one day to the last day's time gives an exclusive end: the start of the day
            // after the week.
            return data.get(data.size() - 1).getTimeInMillis() + DateUtils.DAY_IN_MILLIS;
        } else {
            return ActivityUtils.getCurrentTimeMillis();
        }
    }

    /**
     * 获取月开始时间
     */
    public static long getMonthStartMillis(CalendarDay2 day) {
        // Uses the first entry of the month layout from getMonthDays in the same way as the week
        // start.
        List<CalendarDay2> data = WeekCalculator.getMonthDays(day.getYear(), day.getMonth(), CalendarConfig.getInstance().getFirstDayOfWeek());
        if (data != null && !data.isEmpty() && data.get(0) != null) {
            return data.get(0).getTimeInMillis();
        } else {
            return ActivityUtils.getCurrentTimeMillis();
        }
    }

    /**
     * 获取月结束时间
     */
    public static long getMonthEndMillis(CalendarDay2 day) {
        List<CalendarDay2> data = WeekCalculator.getMonthDays(day.getYear(), day.getMonth(), CalendarConfig.getInstance().getFirstDayOfWeek());
        if (data != null && !data.isEmpty() && data.get(data.size() - 1) != null) {
            CalendarDay2 calendarDay = data.get(data.size() - 1);
            if (calendarDay == null) {
                return ActivityUtils.getCurrentTimeMillis();
            }
            // As with the week end, this is the start of the day after the last listed day.
            return calendarDay.getTimeInMillis() + DateUtils.DAY_IN_MILLIS;
        } else {
            return ActivityUtils.getCurrentTimeMillis();
        }
    }

    public static long endOfDay(long start) {
        // Same as endOfDayOffset(start, 0): start + 86,399,999.
        return start + (long) (24 * 60 * 60 * 1000) - 1;
    }
}
