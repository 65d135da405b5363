/*
 * Shows a calendar's weekday header as the children of an inflated layout. It highlights the
 * column of the selected date and relabels the columns when the first day of the week changes.
 * selectedIndex keeps the highlighted child between calls.
 */
package com.alibaba.taurus.todo.kit.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.TextView;

import taurus.AppResources11;

/**
 * Description: 自定义WeekBar
 */
public class TaurusWeekBar extends WeekBar {

    private int selectedIndex;

    public TaurusWeekBar(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(AppResources11.LayoutRes.custom_week_bar, this, true);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
        // selectedIndex starts at 0, so the first call clears child 0 before marking the new
        // column.
        getChildAt(selectedIndex).setSelected(false);
        int index = getViewIndexByCalendar(calendar, weekStart);
        getChildAt(index).setSelected(true);
        selectedIndex = index;
    }

    @Override
    protected void onWeekStartChange(int weekStart) {
        // Each child is cast to TextView, so the layout must hold only TextViews, one per weekday.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(getWeekName(i, weekStart));
        }
    }

    private String getWeekName(int column, int weekStart) {
        String[] array = getContext().getResources().getStringArray(AppResources11.StringRes.week_string_array);
        // The array must have 7 entries. A value of 2 shifts the names left by one, and any value
        // other than 1 or 2 shifts them right (column = 0 takes array[6]).
        if (weekStart == 1) {
            return array[column];
        } else if (weekStart == 2) {
            return column == 6 ? array[0] : array[column + 1];
        }
        return column == 0 ? array[6] : array[column - 1];
    }
}
