/*
 * Holds the orderings for event and item lists. SORTABLE_ORDER and CALENDAR_EVENT_ORDER apply the
 * same rule to different types. They sort by ascending getSortedTime, and on a tie by
 * getSortedString, with a null string placed before any non-null one. A null item counts as time 0
 * and string "". SORT_KEY_ORDER compares getSortTimeMillis alone. adjustTimestamp is a separate
 * helper that pulls a timestamp to the end of a span.
 */
package taurus;

import java.util.Comparator;

public class EventComparators {
    /**
     * A raw Comparator whose compare casts its arguments, so a list holding another element type
     * fails at run time, not at compile time.
     */
    public static final Comparator<SortableItem> SORTABLE_ORDER = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((SortableItem) o1, (SortableItem) o2);
        }

        public int compareItems(SortableItem sortableItem1, SortableItem sortableItem2) {
            long time1 = sortableItem1 == null ? 0L : sortableItem1.getSortedTime();
            long time2 = sortableItem2 == null ? 0L : sortableItem2.getSortedTime();

            // Comparing explicitly avoids the overflow that subtracting two longs and casting to
            // int could cause.
            if (time1 < time2) {
                return -1;
            } else if (time1 > time2) {
                return 1;
            } else {
                String sortedString1 = sortableItem1 == null ? "" : sortableItem1.getSortedString();
                String sortedString2 = sortableItem2 == null ? "" : sortableItem2.getSortedString();

                // A null item yields "", not null. So at equal times, an item whose sort string is
                // null sorts before a null item.
                if (sortedString1 == null && sortedString2 == null) {
                    return 0;
                } else if (sortedString1 == null) {
                    return -1;
                } else if (sortedString2 == null) {
                    return 1;
                } else {
                    return sortedString1.compareTo(sortedString2);
                }
            }
        }
    };

    public static final Comparator<CalendarEvent> CALENDAR_EVENT_ORDER = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((CalendarEvent) o1, (CalendarEvent) o2);
        }

        public int compareItems(CalendarEvent calendarEvent1, CalendarEvent calendarEvent2) {
            long time1 = calendarEvent1 == null ? 0L : calendarEvent1.getSortedTime();
            long time2 = calendarEvent2 == null ? 0L : calendarEvent2.getSortedTime();

            if (time1 < time2) {
                return -1;
            } else if (time1 > time2) {
                return 1;
            } else {
                String sortedString1 = calendarEvent1 == null ? "" : calendarEvent1.getSortedString();
                String sortedString2 = calendarEvent2 == null ? "" : calendarEvent2.getSortedString();

                if (sortedString1 == null && sortedString2 == null) {
                    return 0;
                } else if (sortedString1 == null) {
                    return -1;
                } else if (sortedString2 == null) {
                    return 1;
                } else {
                    return sortedString1.compareTo(sortedString2);
                }
            }
        }
    };

    /**
     * Equal times return 0, so a stable sort such as Collections.sort keeps tied items in their
     * input order.
     */
    public static final Comparator<SortableItem> SORT_KEY_ORDER = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((SortableItem) o1, (SortableItem) o2);
        }

        public int compareItems(SortableItem sortableItem1, SortableItem sortableItem2) {
            long time1 = sortableItem1 == null ? 0L : sortableItem1.getSortTimeMillis();
            long time2 = sortableItem2 == null ? 0L : sortableItem2.getSortTimeMillis();

            if (time1 < time2) {
                return -1;
            } else if (time1 > time2) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Each all-day span, and each timestamp that CalendarDateUtil.isInRange places inside the
     * span, maps to end − 2. A timestamp outside the range but on the start's day becomes
     * max(timestamp, end − 1). Any other timestamp is unchanged. For example, with start 1000 and
     * end 5000, an all-day call gives 4998. A same-day timestamp of 500 outside the range gives
     * max(500, 4999) = 4999.
     */
    public static long adjustTimestamp(boolean isAllDay, long timestamp, long startMillis, long endMillis) {
        if (isAllDay) {
            return endMillis - 2L;
        } else if (CalendarDateUtil.isInRange(timestamp, startMillis, endMillis)) {
            return endMillis - 2L;
        } else if (CalendarDateUtil.isSameDay(timestamp, startMillis)) {
            return Math.max(timestamp, endMillis - 1L);
        } else {
            return timestamp;
        }
    }
}
