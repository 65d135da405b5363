/*
 * Fills a CalendarDayCache in the background for a requested month and its two neighbours.
 * requestMonth records the year and month on the main thread, cancels any pending MonthLoadTask
 * and reschedules it 200 ms later, so rapid requests collapse into the last one. When the task
 * runs, it snapshots the stored year and month. It then starts a worker thread that gathers the
 * days of the selected, previous and next months and computes a CalendarDayInfo for each day not
 * already cached.
 */
package taurus;

import android.os.Looper;

import com.alibaba.android.dingtalkbase.utils.calendar.SolarTermUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class MonthLoader {
    private static final String TAG = MonthLoader.class.getSimpleName();
    /**
     * Shared with CalendarDataManager, which creates the loader with its own cache; replaced here
     * only if null.
     */
    private CalendarDayCache cache;
    /**
     * A single task instance, so removeCallbacks can find and cancel the pending run before
     * rescheduling.
     */
    private MonthLoadTask loader = new MonthLoadTask();
    /**
     * The last requested year and month; written only on the main thread, either directly or
     * through a posted runnable.
     */
    private int year;
    private int month;

    public MonthLoader(CalendarDayCache cache) {
        this.cache = cache;
    }

    public void requestMonth(final int year, final int month) {
        // Skips a request equal to the last stored year and month, whether its load is still
        // pending or already done.
        if (year == this.year && month == this.month) {
            // same month
            return;
        }

        // Off the main thread, the update is posted to the main handler, so the fields and the
        // task's schedule change only there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    MainThreadHandler.getHandler().removeCallbacks(loader);
                    MonthLoader.this.year = year;
                    MonthLoader.this.month = month;
                    MainThreadHandler.getHandler().postDelayed(loader, 200);
                }
            });
        } else {
            // Cancel then reschedule: within a 200 ms window only the latest request reaches the
            // worker thread.
            MainThreadHandler.getHandler().removeCallbacks(loader);
            MonthLoader.this.year = year;
            MonthLoader.this.month = month;
            MainThreadHandler.getHandler().postDelayed(loader, 200);
        }
    }

    class MonthLoadTask implements Runnable {
        @Override
        public void run() {
            // Copies the fields on the main thread, so the worker uses the values current when the
            // delay expired, even if a later request changes them.
            final int year = MonthLoader.this.year;
            final int month = MonthLoader.this.month;

            // The cache work runs off the main thread on a task thread created with TAG.
            ActivityUtils.newTaskThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    loadMonth(year, month);
                }
            });
        }

        private void loadMonth(int year, int month) {
            // Calendar starts from now; the day is set to 1 first so that switching to a month
            // shorter than today's day of month does not roll over.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            // getTime forces the fields to be recomputed before add is applied.
            calendar.getTime();

            Collection<CalendarDay2> days = new ArrayList<CalendarDay2>();

            // 选中当月
            List<CalendarDay2> currentMonthDays = CalendarHelper.getMonthDays(year, month);
            if (currentMonthDays != null) {
                days.addAll(currentMonthDays);
            }

            // 1个月前
            calendar.add(Calendar.MONTH, -1);
            // Example: from year 2024, month 0, stepping back gives 2023 and month 11; the later
            // +2 gives 2024 and month 1.
            calendar.getTime();
            List<CalendarDay2> previousMonthDays = CalendarHelper
                    .getMonthDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            if (previousMonthDays != null) {
                days.addAll(previousMonthDays);
            }

            // 1个月后
            calendar.add(Calendar.MONTH, 2);
            calendar.getTime();
            List<CalendarDay2> nextMonthDays = CalendarHelper
                    .getMonthDays(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            if (nextMonthDays != null) {
                days.addAll(nextMonthDays);
            }

            // Days come in the order selected month, previous month, next month; days already in
            // the cache are skipped.
            for (CalendarDay2 day : days) {
                if (day == null) {
                    continue;
                }

                // A fresh cache made here would be held only by this loader, so
                // CalendarDataManager would not see its entries.
                if (cache == null) {
                    cache = new CalendarDayCache();
                }
                CalendarDayInfo d = cache.get2(day);
                if (d != null) {
                    // loaded
                    continue;
                }

                // The lunar texts are made from the lunar date, not from the solar month and day.
                long[] lunarDate = LunarConverter.toLunar(day.getYear(), day.getMonth(), day.getDay());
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
                // Same computation as CalendarDataManager.getDay, so a preloaded entry matches one
                // built on demand.
                d = new CalendarDayInfo(dateLunar, monthLunar, yearLunar, yearGanZhi, solarTerm, festivalLunar, dateGanzhi, otherFestival);
                // Written from the worker thread into the shared LruCache, whose get and put are
                // synchronized.
                cache.put2(day, d);
            }
        }
    }
}
