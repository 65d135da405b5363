/*
 * The wheels are chosen by the argument flags in onCreateView, and each is bound to one Calendar
 * field by addWheel. Every turn goes through onWheelChanged, which edits the calendar copied in
 * CalendarPickFragment.onCreate and passes a clone to the listener. dayPicker is kept so a year or
 * month change can resize the day wheel to the new month's length.
 */
package com.alibaba.taurus.uikit.datepicker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Wheel picker of a date and time: one wheel for each of year, month, day, hour and minute that
 * newInstance asks for. Each turn of a wheel updates the calendar and reports it to the listener.
 */
public class TimeSelectFragment extends CalendarPickFragment {

    public interface OnTimeSelectListener {
        void onTimeSelected(Calendar calendar);
    }

    private OnTimeSelectListener listener;
    /**
     * Null unless needDay was set; onWheelChanged checks for that before touching it.
     */
    private NumberPicker dayPicker;

    public static TimeSelectFragment newInstance(Calendar calendar, boolean needYear, boolean needMonth,
                                                 boolean needDay, boolean needHour, boolean needMinute) {
        TimeSelectFragment fragment = new TimeSelectFragment();
        Bundle args = calendarArgs(calendar);
        args.putBoolean("needYear", needYear);
        args.putBoolean("needMonth", needMonth);
        args.putBoolean("needDay", needDay);
        args.putBoolean("needHour", needHour);
        args.putBoolean("needMinute", needMinute);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With no arguments, the defaults below give no year, month or day wheel but do show hour
        // and minute.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout wheels = new LinearLayout(inflater.getContext());
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        int year = calendar.get(Calendar.YEAR);
        if (args.getBoolean("needYear")) {
            // A span of 100 years on each side of the starting year: year Y gives Y-100 to Y+100.
            addWheel(wheels, Calendar.YEAR, year - 100, year + 100);
        }
        if (args.getBoolean("needMonth")) {
            addWheel(wheels, Calendar.MONTH, 0, 11);
        }
        if (args.getBoolean("needDay")) {
            // The upper end is the starting month's length, 28 to 31. onWheelChanged corrects it
            // whenever the month or year turns.
            dayPicker = addWheel(wheels, Calendar.DAY_OF_MONTH, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        }
        // The default of true shows hour and minute when the flags are absent.
        if (args.getBoolean("needHour", true)) {
            addWheel(wheels, Calendar.HOUR_OF_DAY, 0, 23);
        }
        if (args.getBoolean("needMinute", true)) {
            addWheel(wheels, Calendar.MINUTE, 0, 59);
        }
        return wheels;
    }

    /**
     * The range is set before the value, so setValue is checked against the final range. For
     * MONTH, the 0 to 11 range matches what calendar.get returns.
     */
    private NumberPicker addWheel(LinearLayout wheels, final int field, int min, int max) {
        NumberPicker picker = new NumberPicker(wheels.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(calendar.get(field));
        if (field == Calendar.MONTH) {
            // Calendar months start at 0; the wheel shows them from 1.
            String[] months = new String[12];
            for (int i = 0; i < months.length; i++) {
                months[i] = String.valueOf(i + 1);
            }
            // The displayed values must number max - min + 1, here 12, or NumberPicker rejects
            // them.
            picker.setDisplayedValues(months);
        }
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldValue, int newValue) {
                onWheelChanged(field, newValue);
            }
        });
        // Zero width with weight 1 gives every wheel an equal share of the row.
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    /**
     * Example: on 31 March the month wheel turns to April. Day 31 is saved, the date becomes 1
     * April, lastDay is 30, and the result is 30 April. Without setting day 1 first, the lenient
     * Calendar would read 31 April as 1 May. Likewise, 29 February with a year change to a
     * non-leap year gives 28 February.
     */
    private void onWheelChanged(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // A day past the end of the new month (31 in April) is moved back to its last day.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(field, value);
            int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, lastDay));
            if (dayPicker != null) {
                // The wheel is given its new maximum first, and then the day the calendar settled
                // on.
                dayPicker.setMaxValue(lastDay);
                dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            // Day, hour and minute are set directly. The day wheel's maximum already matches the
            // month, so no value here overflows.
            calendar.set(field, value);
        }
        if (listener != null) {
            // A clone, so later turns don't alter a calendar the listener has kept.
            listener.onTimeSelected((Calendar) calendar.clone());
        }
    }
}
