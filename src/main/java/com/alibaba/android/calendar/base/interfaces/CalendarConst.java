/*
 * Holds the numeric codes and reminder presets used by the calendar code. CALENDAR_SOURCE and
 * CALENDAR_TYPE wrap fixed integer codes. The two reminder enums each pair a minute offset with a
 * string resource ID, and keep separate ordered option lists for all-day and timed events. A list
 * position becomes a mode through getRemindMode or getMode, and a stored minute value becomes a
 * mode through fromValue. In the schedule enum, convertToModeIndex and getResIdList turn a mode
 * back into a list position and its labels.
 */
package com.alibaba.android.calendar.base.interfaces;

import java.util.ArrayList;

import taurus.R;

public class CalendarConst {
    /**
     * Each constant carries a fixed integer code read through getValue. The codes are not
     * contiguous (NEW_CALENDAR is 88, not 8), so ordinal() cannot stand in for getValue().
     */
    public enum CALENDAR_SOURCE {
        DING(1),
        JOURNAL(2),
        ATTENDANCE(3),
        MANAGER_REPORT(4),
        HRM(5),
        SCHEDULE(6),
        IM(7),
        NEW_CALENDAR(88);

        private final int mValue;

        CALENDAR_SOURCE(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Same pattern as CALENDAR_SOURCE: NEW_CALENDAR holds 20, so the code must be read from
     * getValue and not derived from the constant's position.
     */
    public enum CALENDAR_TYPE {
        TASK(1),
        MEETING(2),
        NOTIFICATION(3),
        NEW_CALENDAR(20);

        private final int mValue;

        CALENDAR_TYPE(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public enum EVENT_REMIND_MODE {
        /**
         * NONE uses Integer.MIN_VALUE as a sentinel that no real offset reaches. fromValue never
         * tests for it and returns NONE for any value it does not recognise.
         */
        NONE(Integer.MIN_VALUE, R.string.dt_calendar_event_remind_none),
        HAPPEN(0, R.string.dt_calendar_event_remind_happen),
        FIVE_MINUTES(5, R.string.dt_calendar_event_remind_five_minutes),
        FIFTEEN_MINUTES(15, R.string.dt_calendar_event_remind_fifteen_minutes),
        HALF_HOUR(30, R.string.dt_calendar_event_remind_half_hour),
        ONE_HOUR(60, R.string.dt_calendar_event_remind_one_hour),
        TWO_HOUR(120, R.string.dt_calendar_event_remind_two_hour),
        ONE_DAY(24 * 60, R.string.dt_calendar_event_remind_one_day),
        /**
         * The all-day presets are written as whole days minus clock hours, all in minutes: TODAY_9
         * is -540, YESTERDAY_17 is 1440 - 1020 = 420, YESTERDAY_9 is 1440 - 540 = 900,
         * DAY_BEFORE_YESTERDAY_9 is 2880 - 540 = 2340, and ONE_WEEK_AGO_9 is 10080 - 540 = 9540.
         */
        TODAY_9(-9 * 60, R.string.dt_calendar_event_remind_today_9),
        YESTERDAY_17(24 * 60 - 17 * 60, R.string.dt_calendar_event_remind_yesterday_17),
        YESTERDAY_9(24 * 60 - 9 * 60, R.string.dt_calendar_event_remind_yesterday_9),
        DAY_BEFORE_YESTERDAY_9(2 * 24 * 60 - 9 * 60, R.string.dt_calendar_event_remind_day_before_yesterday_9),
        ONE_WEEK_AGO_9(7 * 24 * 60 - 9 * 60, R.string.dt_calendar_event_remind_one_week_ago_9);

        /**
         * Options offered for all-day events, in display order; a position in this list is what
         * getRemindMode takes. TWO_HOUR is in neither option list, so among these methods only
         * fromValue(120) yields it.
         */
        public static final ArrayList<EVENT_REMIND_MODE> ALL_DAY_VALUES = new ArrayList<EVENT_REMIND_MODE>() {
            {
                add(NONE);
                add(TODAY_9);
                add(YESTERDAY_17);
                add(YESTERDAY_9);
                add(DAY_BEFORE_YESTERDAY_9);
                add(ONE_WEEK_AGO_9);
            }
        };

        /**
         * Label resource IDs kept in step with ALL_DAY_VALUES: entry i is the descId of
         * ALL_DAY_VALUES entry i. Adding or reordering a mode means editing both lists the same
         * way.
         */
        public static final ArrayList<Integer> ALL_DAY_DES_RES_IDS = new ArrayList<Integer>() {
            {
                add(R.string.dt_calendar_event_remind_none);
                add(R.string.dt_calendar_event_remind_today_9);
                add(R.string.dt_calendar_event_remind_yesterday_17);
                add(R.string.dt_calendar_event_remind_yesterday_9);
                add(R.string.dt_calendar_event_remind_day_before_yesterday_9);
                add(R.string.dt_calendar_event_remind_one_week_ago_9);
            }
        };

        /**
         * Options for events with a start time. As in the all-day list, position 0 is NONE.
         */
        public static final ArrayList<EVENT_REMIND_MODE> NOT_ALL_DAY_VALUES = new ArrayList<EVENT_REMIND_MODE>() {
            {
                add(NONE);
                add(HAPPEN);
                add(FIVE_MINUTES);
                add(FIFTEEN_MINUTES);
                add(HALF_HOUR);
                add(ONE_HOUR);
                add(ONE_DAY);
            }
        };

        /**
         * Follows NOT_ALL_DAY_VALUES entry for entry, the same way ALL_DAY_DES_RES_IDS follows
         * ALL_DAY_VALUES.
         */
        public static final ArrayList<Integer> NOT_ALL_DAY_DES_RES_IDS = new ArrayList<Integer>() {
            {
                add(R.string.dt_calendar_event_remind_none);
                add(R.string.dt_calendar_event_remind_happen);
                add(R.string.dt_calendar_event_remind_five_minutes);
                add(R.string.dt_calendar_event_remind_fifteen_minutes);
                add(R.string.dt_calendar_event_remind_half_hour);
                add(R.string.dt_calendar_event_remind_one_hour);
                add(R.string.dt_calendar_event_remind_one_day);
            }
        };

        // In minutes
        private final long mMinute;
        /**
         * String resource ID of the label shown for this mode.
         */
        private final int mDescId;

        EVENT_REMIND_MODE(long minute, int descId) {
            this.mMinute = minute;
            this.mDescId = descId;
        }

        public long getMinutes() {
            return mMinute;
        }

        public int getDescId() {
            return mDescId;
        }

        /**
         * There is no range check here: index must lie within the chosen list (0 to 5 for all-day,
         * 0 to 6 otherwise), or ArrayList.get throws IndexOutOfBoundsException.
         */
        public static EVENT_REMIND_MODE getRemindMode(int index, boolean isAllDay) {
            if (isAllDay) {
                return ALL_DAY_VALUES.get(index);
            } else {
                return NOT_ALL_DAY_VALUES.get(index);
            }
        }

        /**
         * Maps a stored minute offset back to its mode by exact match. An offset such as 10 or 45
         * matches no branch and comes back as NONE, just like the MIN_VALUE sentinel.
         */
        public static EVENT_REMIND_MODE fromValue(long value) {
            if (value == 0) {
                return HAPPEN;
            } else if (value == 5) {
                return FIVE_MINUTES;
            } else if (value == 15) {
                return FIFTEEN_MINUTES;
            } else if (value == 30) {
                return HALF_HOUR;
            } else if (value == 60) {
                return ONE_HOUR;
            } else if (value == 120) {
                return TWO_HOUR;
            } else if (value == 24 * 60) {
                return ONE_DAY;
            } else if (value == -9 * 60) {
                return TODAY_9;
            } else if (value == 24 * 60 - 17 * 60) {
                return YESTERDAY_17;
            } else if (value == 24 * 60 - 9 * 60) {
                return YESTERDAY_9;
            } else if (value == 2 * 24 * 60 - 9 * 60) {
                return DAY_BEFORE_YESTERDAY_9;
            } else if (value == 7 * 24 * 60 - 9 * 60) {
                return ONE_WEEK_AGO_9;
            } else {
                return NONE;
            }
        }
    }

    /**
     * Reminder presets for schedule events. Most labels are shared with EVENT_REMIND_MODE, but
     * HAPPEN has its own label. There is no TODAY_9, YESTERDAY_17 or TWO_HOUR, so fromValue here
     * turns -540, 420 and 120 into NONE.
     */
    public enum SCHEDULE_EVENT_DAY_REMIND_MODE {
        NONE(Integer.MIN_VALUE, R.string.dt_calendar_event_remind_none),
        HAPPEN(0, R.string.dt_ding_schedule_event_remind_happen),
        FIVE_MINUTES(5, R.string.dt_calendar_event_remind_five_minutes),
        FIFTEEN_MINUTES(15, R.string.dt_calendar_event_remind_fifteen_minutes),
        HALF_HOUR(30, R.string.dt_calendar_event_remind_half_hour),
        ONE_HOUR(60, R.string.dt_calendar_event_remind_one_hour),
        YESTERDAY_9(24 * 60 - 9 * 60, R.string.dt_calendar_event_remind_yesterday_9),
        ONE_DAY(24 * 60, R.string.dt_calendar_event_remind_one_day),
        DAY_BEFORE_YESTERDAY_9(2 * 24 * 60 - 9 * 60, R.string.dt_calendar_event_remind_day_before_yesterday_9),
        ONE_WEEK_AGO_9(7 * 24 * 60 - 9 * 60, R.string.dt_calendar_event_remind_one_week_ago_9);

        /**
         * The all-day options include HAPPEN but not ONE_DAY, unlike the EVENT_REMIND_MODE all-day
         * list. Positions here are what getMode and convertToModeIndex exchange.
         */
        public static final ArrayList<SCHEDULE_EVENT_DAY_REMIND_MODE> ALL_DAY_VALUES = new ArrayList<SCHEDULE_EVENT_DAY_REMIND_MODE>() {
            {
                add(NONE);
                add(HAPPEN);
                add(YESTERDAY_9);
                add(DAY_BEFORE_YESTERDAY_9);
                add(ONE_WEEK_AGO_9);
            }
        };

        /**
         * Private and read only through getResIdList; entry i is the label of ALL_DAY_VALUES entry
         * i.
         */
        private static final ArrayList<Integer> ALL_DAY_DES_RES_IDS = new ArrayList<Integer>() {
            {
                add(R.string.dt_calendar_event_remind_none);
                add(R.string.dt_ding_schedule_event_remind_happen);
                add(R.string.dt_calendar_event_remind_yesterday_9);
                add(R.string.dt_calendar_event_remind_day_before_yesterday_9);
                add(R.string.dt_calendar_event_remind_one_week_ago_9);
            }
        };

        public static final ArrayList<SCHEDULE_EVENT_DAY_REMIND_MODE> NOT_ALL_DAY_VALUES = new ArrayList<SCHEDULE_EVENT_DAY_REMIND_MODE>() {
            {
                add(NONE);
                add(HAPPEN);
                add(FIVE_MINUTES);
                add(FIFTEEN_MINUTES);
                add(HALF_HOUR);
                add(ONE_HOUR);
                add(ONE_DAY);
            }
        };

        private static final ArrayList<Integer> NOT_ALL_DAY_DES_RES_IDS = new ArrayList<Integer>() {
            {
                add(R.string.dt_calendar_event_remind_none);
                add(R.string.dt_ding_schedule_event_remind_happen);
                add(R.string.dt_calendar_event_remind_five_minutes);
                add(R.string.dt_calendar_event_remind_fifteen_minutes);
                add(R.string.dt_calendar_event_remind_half_hour);
                add(R.string.dt_calendar_event_remind_one_hour);
                add(R.string.dt_calendar_event_remind_one_day);
            }
        };

        // In minutes
        private final long mMinute;
        private final int mDescId;

        SCHEDULE_EVENT_DAY_REMIND_MODE(long minute, int descId) {
            this.mMinute = minute;
            this.mDescId = descId;
        }

        public long getMinutes() {
            return mMinute;
        }

        public int getDescId() {
            return mDescId;
        }

        /**
         * Unlike getRemindMode, an index below 0 or past the list's end is replaced by 0, so a bad
         * index yields NONE instead of an exception. For example, getMode(9, true) returns NONE
         * because the all-day list has five entries.
         */
        public static SCHEDULE_EVENT_DAY_REMIND_MODE getMode(int index, boolean isAllDay) {
            if (isAllDay) {
                index = (index < 0 || index >= ALL_DAY_VALUES.size()) ? 0 : index;
                return ALL_DAY_VALUES.get(index);
            } else {
                index = (index < 0 || index >= NOT_ALL_DAY_VALUES.size()) ? 0 : index;
                return NOT_ALL_DAY_VALUES.get(index);
            }
        }

        public static SCHEDULE_EVENT_DAY_REMIND_MODE fromValue(long value) {
            if (value == 0) {
                return HAPPEN;
            } else if (value == 5) {
                return FIVE_MINUTES;
            } else if (value == 15) {
                return FIFTEEN_MINUTES;
            } else if (value == 30) {
                return HALF_HOUR;
            } else if (value == 60) {
                return ONE_HOUR;
            } else if (value == 24 * 60) {
                return ONE_DAY;
            } else if (value == 24 * 60 - 9 * 60) {
                return YESTERDAY_9;
            } else if (value == 2 * 24 * 60 - 9 * 60) {
                return DAY_BEFORE_YESTERDAY_9;
            } else if (value == 7 * 24 * 60 - 9 * 60) {
                return ONE_WEEK_AGO_9;
            } else {
                return NONE;
            }
        }

        /**
         * Inverse of getMode, done as a linear search for this constant's position in the chosen
         * list. A mode missing from that list gives 1, the HAPPEN slot, so ONE_DAY with isAllDay
         * true and YESTERDAY_9 with isAllDay false both return 1.
         */
        public int convertToModeIndex(boolean isAllDay) {
            if (isAllDay) {
                for (int i = 0; i < ALL_DAY_VALUES.size(); ++i) {
                    if (this == ALL_DAY_VALUES.get(i)) {
                        return i;
                    }
                }
                return 1;
            } else {
                for (int i = 0; i < NOT_ALL_DAY_VALUES.size(); ++i) {
                    if (this == NOT_ALL_DAY_VALUES.get(i)) {
                        return i;
                    }
                }
                return 1;
            }
        }

        /**
         * Returns the enum's stored list itself rather than a copy, so any change made through the
         * result is seen by every later caller.
         */
        public static ArrayList<Integer> getResIdList(boolean isAllDay) {
            return isAllDay ? ALL_DAY_DES_RES_IDS : NOT_ALL_DAY_DES_RES_IDS;
        }
    }
}
