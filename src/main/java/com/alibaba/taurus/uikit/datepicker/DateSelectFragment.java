/*
 * Shows a CalendarView positioned on the calendar that CalendarPickFragment.onCreate copied. Each
 * tap writes year, month and day into that copy and hands a fresh clone to the listener.
 */
package com.alibaba.taurus.uikit.datepicker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;

import java.util.Calendar;

/**
 * Month calendar page for picking a day. The time of day of the given calendar is kept; each day
 * picked is reported to the listener.
 */
public class DateSelectFragment extends CalendarPickFragment {

    public interface DateSelectListener {
        void onDateSelected(Calendar calendar);
    }

    /**
     * Null until set; until then, taps only update the calendar.
     */
    private DateSelectListener dateSelectListener;

    public static DateSelectFragment newInstance(Calendar calendar) {
        DateSelectFragment fragment = new DateSelectFragment();
        Bundle args = calendarArgs(calendar);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDateSelectListener(DateSelectListener listener) {
        this.dateSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        CalendarView calendarView = new CalendarView(inflater.getContext());
        // The view is placed on the starting day without animation and scrolled so that day is
        // centred.
        calendarView.setDate(calendar.getTimeInMillis(), false, true);
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // The month arrives 0-based, as Calendar expects, and hour, minute and second are
                // left as they were.
                calendar.set(year, month, dayOfMonth);
                if (dateSelectListener != null) {
                    // A clone, so later taps don't change a calendar the listener has kept.
                    dateSelectListener.onDateSelected((Calendar) calendar.clone());
                }
            }
        });
        return calendarView;
    }
}
