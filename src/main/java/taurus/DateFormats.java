/*
 * Builds `SimpleDateFormat` objects that use the app locale. Two month-day patterns come from
 * string resources and are read once, when the class loads. The others are fixed patterns or are
 * read on each call. Every method returns a new instance, so callers never share one formatter,
 * which matters because `SimpleDateFormat` is not thread-safe.
 */
package taurus;

import java.text.SimpleDateFormat;

public class DateFormats {

    /**
     * Both patterns are resolved from `TaurusManager`'s application during class initialization,
     * so the first call into this class needs that application to be available.
     */
    private final static String monthDayPattern = TaurusManager.getApplication()
        .getString(AppResources11.StringRes.todo_date_formatter_month_day_chinese);

    private final static String monthDayTimePattern = TaurusManager.getApplication()
        .getString(AppResources11.StringRes.todo_date_formatter_month_day_chinese_time);

    public static SimpleDateFormat fullDateTimeFormat() {
        // `HH` is the 0–23 hour field, so an afternoon time prints as 14:05 rather than 2:05.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",LocaleUtils.getAppLocale());
    }

    public static SimpleDateFormat monthDayTimeFormat() {
        return new SimpleDateFormat(monthDayTimePattern,LocaleUtils.getAppLocale());
    }

    public static SimpleDateFormat monthDayFormat() {
        // Unlike the two static patterns, this resource is looked up again on every call.
        return new SimpleDateFormat(TaurusManager.getApplication()
            .getString(AppResources11.StringRes.todo_calendar_monthandday), LocaleUtils.getAppLocale());
    }

    public static SimpleDateFormat timeFormat() {
        return new SimpleDateFormat("HH:mm",LocaleUtils.getAppLocale());
    }

    public static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getAppLocale());
    }
}
