/*
 * Holds one shared cache of daily forecast weather, keyed by day millis, and decides whether a day
 * falls inside the cached window. The window is the base start–end range widened outward to whole
 * weeks for the current first day of week. isInCachedRange recomputes it lazily when that setting
 * changes or when either bound is still zero. Reads of the map and the window state take no lock;
 * only creation of the singleton is locked.
 */
package taurus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存数据
 */
public class DayEventCache {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static DayEventCache instance = null;

    /**
     * Keyed by the exact millis value, so getDayEvent returns null for any other millis, even one
     * on the same day.
     */
    private Map<Long, ForecastDailyWeather> dayEventMap = new HashMap<>();

    private long baseStartMillis = 0;
    private long baseEndMillis = 0;

    /**
     * -1 matches no Calendar day constant, so the first isInCachedRange call always computes the
     * window.
     */
    private int cachedFirstDayOfWeek = -1;
    private long cachedStartMillis = 0;
    private long cachedEndMillis = 0;
    private long cachedStamp = 0;

    private DayEventCache() {
    }

    public static DayEventCache getInstance() {
        if (instance == null) {
            synchronized (DayEventCache.class) {
                if (instance == null) {
                    instance = new DayEventCache();
                }
            }
        }
        return instance;
    }

    public ForecastDailyWeather getDayEvent(final long dayMillis) {
        return dayEventMap.get(dayMillis);
    }

    public boolean isInCachedRange(long dayMillis) {
        int firstDayOfWeek = CalendarConfig.getCalendar().getFirstDayOfWeek();
        if (cachedFirstDayOfWeek != firstDayOfWeek
                || cachedStartMillis == 0 || cachedEndMillis == 0) {
            // 按照firstDayOfWeek更新左右缓存范围
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(baseStartMillis);
            calendar.getTimeInMillis();
            CalendarDay2 day = CalendarDay2.from(calendar);
            List<CalendarDay2> days = WeekCalculator.getWeekDays(day.getYear(), day.getMonth(), day.getDay(), firstDayOfWeek);
            cachedStartMillis = baseStartMillis;
            // Falls back to baseStartMillis when WeekCalculator yields an empty list or a null
            // first day.
            if (!CollectionUtils.isEmpty(days) && null != days.get(0)) {
                cachedStartMillis = days.get(0).getMillis();
            }

            calendar.setTimeInMillis(baseEndMillis);
            calendar.getTimeInMillis();
            day = CalendarDay2.from(calendar);
            days = WeekCalculator.getWeekDays(day.getYear(), day.getMonth(), day.getDay(), firstDayOfWeek);
            cachedEndMillis = baseEndMillis;
            // This is the last index of the week; an empty list stops the check before get(size),
            // so baseEndMillis stays the bound.
            int size = days.size() - 1;
            if (!CollectionUtils.isEmpty(days) && null != days.get(size)) {
                cachedEndMillis = days.get(size).getMillis();
            }

            this.cachedFirstDayOfWeek = firstDayOfWeek;
        }

        // Both bounds are inclusive, so a day exactly at cachedStartMillis or cachedEndMillis
        // counts as in range.
        if (dayMillis < cachedStartMillis || dayMillis > cachedEndMillis) {
            return false;
        }
        return true;
    }
}
