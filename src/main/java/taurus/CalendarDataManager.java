/*
 * Computes and caches the lunar, solar-term, festival and gan-zhi texts for a calendar day behind
 * a lazily created singleton. getDay looks the day up in a CalendarDayCache and builds a
 * CalendarDayInfo on a miss. preloadMonth hands the same cache to a MonthLoader that fills it in
 * the background. Both methods discard the cache and the loader when ActivityUtils.getCurrentDate
 * differs from the date stored with the cache, so one cache serves one current date.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.calendar.SolarTermUtil;

public class CalendarDataManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CalendarDataManager instance;
    private CalendarDayCache cache;
    /**
     * The current date the cache was built for; a different current date triggers a rebuild.
     */
    private String cacheDate;

    private CalendarDataManager() {
    }

    public static CalendarDataManager getInstance() {
        if (instance == null) {
            synchronized (CalendarDataManager.class) {
                if (instance == null) {
                    instance = new CalendarDataManager();
                }
            }
        }
        return instance;
    }

    public CalendarDayInfo getDay(CalendarDay2 day) {
        if (day == null) {
            return null;
        }

        // The loader is dropped together with the cache because the loader holds a reference to
        // the cache it was given.
        if (cache == null || !TextUtils.equals(cacheDate, ActivityUtils.getCurrentDate())) {
            cacheDate = ActivityUtils.getCurrentDate();
            cache = new CalendarDayCache();
            monthLoader = null;
        }

        CalendarDayInfo d = cache.get2(day);
        if (d != null) {
            return d;
        }

        // The lunar texts are made from the lunar date, not from the solar month and day.
        long[] lunarDate = LunarConverter.toLunar(day.getYear(), day.getMonth(), day.getDay());
        // Index 0 of the lunar date feeds the year texts and indexes 1 and 2 the month and day;
        // index 3 goes only to getMonthLunar, together with index 1.
        String dateLunar = LunarFormatter.getDateLunar((int) lunarDate[1], (int) lunarDate[2]);
        String monthLunar = LunarFormatter.getMonthLunar((int) lunarDate[1], (int) lunarDate[3]);
        String yearLunar = LunarFormatter.getYearLunar((int) lunarDate[0]);
        String yearGanZhi = LunarFormatter.getYearGanZhi((int) lunarDate[0]);

        // 节气详细期数
        String solarTerm = SolarTermUtil.getSolarTerm(day.getYear(), day.getMonth(), day.getDay());
        // 农历
        String festivalLunar = LunarConverter.getLunarFestival((int) lunarDate[1], (int) lunarDate[2]);
        // 干支历
        String dateGanzhi = LunarFormatter.getDateGanZhi((int) lunarDate[0], (int) lunarDate[1], (int) lunarDate[2]);
        // 公历节日
        String otherFestival = LunarConverter.getSolarFestival(day.getMonth() + 1, day.getDay());
        // Solar festivals get day.getMonth() + 1 because months here are zero-based, the same
        // value MonthLoader puts into Calendar.MONTH.
        d = new CalendarDayInfo(dateLunar, monthLunar, yearLunar, yearGanZhi, solarTerm, festivalLunar, dateGanzhi, otherFestival);
        // Stored under the day's year-month-day key, so later calls and the loader's background
        // pass reuse it.
        cache.put2(day, d);

        return d;
    }

    /**
     * Applies the same reset rule as getDay, then asks the loader for the day's month; the loader
     * debounces and ignores repeated months.
     */
    public void preloadMonth(CalendarDay2 day) {
        if (day == null)
            return;

        if (cache == null || !TextUtils.equals(cacheDate, ActivityUtils.getCurrentDate())) {
            cacheDate = ActivityUtils.getCurrentDate();
            cache = new CalendarDayCache();
            monthLoader = null;
        }

        // Created lazily and again after each reset, so the loader writes into the cache this
        // manager currently holds.
        if (monthLoader == null) {
            monthLoader = new MonthLoader(cache);
        }
        monthLoader.requestMonth(day.getYear(), day.getMonth());
    }

    /**
     * Set only by the reset blocks and by preloadMonth above.
     */
    private MonthLoader monthLoader;
}
