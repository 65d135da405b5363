/*
 * LRU cache of CalendarDayInfo keyed by a string built from a CalendarDay2's year, month and day,
 * holding up to 720 entries. put2 and get2 turn a day into its key. Null days, empty keys and null
 * values are ignored, so get2 returns null and put2 stores nothing for them.
 */
package taurus;

import android.text.TextUtils;
import android.util.LruCache;

public class CalendarDayCache extends LruCache<String, CalendarDayInfo> {

    /**
     * 24 * 30 = 720 entries; LruCache counts each entry as one unless sizeOf is overridden.
     */
    private static final int MAX_CACHES = 24 * 30;

    public CalendarDayCache() {
        super(MAX_CACHES);
    }

    public void put2(CalendarDay2 calendarDay2, CalendarDayInfo calendarDayInfo) {
        putByKey(keyOf(calendarDay2), calendarDayInfo);
    }

    public CalendarDayInfo get2(CalendarDay2 calendarDay2) {
        return getByKey(keyOf(calendarDay2));
    }

    private void putByKey(String key, CalendarDayInfo d) {
        if (key == null || TextUtils.isEmpty(key)) {
            return;
        }

        if (d == null) {
            return;
        }

        put(key, d);
    }

    private CalendarDayInfo getByKey(String key) {
        if (key == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return get(key);
    }

    private String keyOf(CalendarDay2 calendarDay2) {
        if (null == calendarDay2) {
            return null;
        }
        // The key depends only on year, month and day, so two CalendarDay2 objects with equal
        // values share one entry.
        return StringUtils3.concat(String.valueOf(calendarDay2.getYear()), "-", String.valueOf(calendarDay2.getMonth()), "-", String.valueOf(calendarDay2.getDay()));
    }
}
