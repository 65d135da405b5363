/*
 * Answers whether a calendar day is a make-up working day, a holiday or neither, using per-year
 * WorkSchedule records and remembering each answer. getHolidayMode first requires a record for the
 * year and a Greater China region with a matching holiday locale. It then looks up an MM/dd key,
 * built by formatDateKey, in a per-year cache and fills the cache on a miss. The singleton comes
 * from a lazily loaded holder class, and both maps are plain HashMaps with no locking.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.calendar.HOLIDAY_MODE;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.HashMap;
import java.util.Map;

public class HolidayManager {
    static class SingletonHolder {
        public static HolidayManager INSTANCE = new HolidayManager();

        private SingletonHolder() {
        }
    }

    public static HolidayManager getInstance() {
        return instance;
    }

    /**
     * Copied from the holder when the class initializes, so getInstance only returns this field.
     */
    private static HolidayManager instance = SingletonHolder.INSTANCE;

    // key (yyyy) ：当年的放假安排
    private Map<String, WorkSchedule> holidayRecords = new HashMap<>();

    // key1(yyyy) : 存放当年的假期记录
    // key2(mm/dd):当天的HOLIDAY_MODE
    private HashMap<String, Map<String, HOLIDAY_MODE>> holidayModeCache = new HashMap<>();

    private HolidayManager() {
    }

    public HOLIDAY_MODE getHolidayMode(CalendarDay2 day) {
        WorkSchedule holidayRecord = holidayRecords.get(String.valueOf(day.getYear()));
        // A year with no record returns NONE before any region check or cache access.
        if (holidayRecord == null) return HOLIDAY_MODE.NONE;

        // foreign area and overseas
        if (!UserProfileManager.getInstance().isGreaterChinaRegion()
                || !(ActivityUtils.isPrimaryHolidayLocale() || ActivityUtils.isSecondaryHolidayLocale())) {
            // Region and locale results are not cached, so this gate runs on every call, even for
            // dates already cached.
            return HOLIDAY_MODE.NONE;
        }

        Map<String, HOLIDAY_MODE> holidayModeMap = holidayModeCache.get(String.valueOf(day.getYear()));
        if (holidayModeMap == null) {
            holidayModeMap = new HashMap<>();
            holidayModeCache.put(String.valueOf(day.getYear()), holidayModeMap);
        }

        final String keyDay = formatDateKey(day);
        HOLIDAY_MODE result = holidayModeMap.get(keyDay);
        if (result != null) return result;

        // refresh rest/work status
        {
            // Working days are checked first, so a date listed in both sets is WORK; NONE is
            // cached too, so later calls for the date skip both lookups.
            if (holidayRecord.getWorkingDays() != null && holidayRecord.getWorkingDays().contains(keyDay)) {
                result = HOLIDAY_MODE.WORK;
            } else if (holidayRecord.getHolidays() != null && holidayRecord.getHolidays().contains(keyDay)) {
                result = HOLIDAY_MODE.REST;
            } else {
                result = HOLIDAY_MODE.NONE;
            }
        }

        holidayModeMap.put(keyDay, result);
        return result;
    }

    private String formatDateKey(CalendarDay2 day) {
        // CalendarDay2 months are zero-based, so month 0 with day 5 yields "01/05", zero-padded to
        // match the keys in the WorkSchedule sets.
        int month = day.getMonth() + 1;// month:0-11
        int dayOfMonth = day.getDay(); // day:1-31
        final DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        {
            if (month < 10) {
                sb.append("0");
            }

            sb.append(month).append("/");

            if (dayOfMonth < 10) {
                sb.append("0");
            }

            sb.append(dayOfMonth);
        }
        return sb.toString();
    }
}
