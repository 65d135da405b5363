package com.alibaba.taurus.todo.kit.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of weekday names above the month grid, one child a weekday in display order. weekStart
 * is the first day shown: 1 Sunday, 2 Monday, 7 Saturday. Subclasses show the selected day's
 * weekday and rename the children when the first day changes.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Told when calendar is selected, by a tap when isClick. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Told when the first day of the week changes to weekStart. */
    protected void onWeekStartChange(int weekStart) {
    }

    /** The index of the child that shows calendar's weekday when weeks start on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
        int week = date.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        if (weekStart == 2) {
            return (week + 6) % 7;
        }
        if (weekStart == 7) {
            return (week + 1) % 7;
        }
        return week;
    }
}
