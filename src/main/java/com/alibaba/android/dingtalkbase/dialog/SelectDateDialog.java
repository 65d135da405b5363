/*
 * Drives the platform date picker and, when time is selectable, a 24-hour time picker. Both work
 * on one Calendar seeded from selectedTime, and the result is rounded and then reported to the
 * listener. show() reads clearEnabled and pastSelectable as it builds the date dialog, so those
 * take effect only if set before it. Each delivered time is stored back as selectedTime, so a
 * later show() opens on the last pick.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Lets the user pick a date, then (when time is selectable) a time, with the minutes rounded up to
 * the dialog's interval. Past times can be turned off; the listener hears the chosen time in ms, a
 * clear (when clearing is on) or a cancel.
 */
public class SelectDateDialog {

    /** Minute steps the picked time is rounded to. */
    public enum INTERVAL {
        INTERVAL_ONE(1),
        INTERVAL_FIVE(5),
        INTERVAL_FIFTEEN(15),
        INTERVAL_THIRTY(30);

        private final int minutes;

        INTERVAL(int minutes) {
            this.minutes = minutes;
        }

        public int getMinutes() {
            return minutes;
        }
    }

    public interface OnDateSelectListener {
        void onDateSelected(long selectTime);

        void onClearTime();

        void onDateSelectCanceled();
    }

    private final Activity activity;
    private final INTERVAL interval;
    private OnDateSelectListener listener;
    /**
     * Until setSelectedTime or a delivered pick changes it, the pickers open on the moment this
     * object was built.
     */
    private long selectedTime = System.currentTimeMillis();
    private boolean clearEnabled = true;
    private boolean timeSelectable = true;
    private boolean pastSelectable = true;

    public SelectDateDialog(Activity activity, INTERVAL interval) {
        this.activity = activity;
        // A null interval falls back to one minute, a step every minute already fits, so deliver
        // then only clears seconds and milliseconds.
        this.interval = interval != null ? interval : INTERVAL.INTERVAL_ONE;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    public void setClearEnabled(boolean clearEnabled) {
        this.clearEnabled = clearEnabled;
    }

    public void setSelectedTime(long selectedTime) {
        this.selectedTime = selectedTime;
    }

    public void setTimeSelectable(boolean timeSelectable) {
        this.timeSelectable = timeSelectable;
    }

    public void setPastSelectable(boolean pastSelectable) {
        this.pastSelectable = pastSelectable;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // One Calendar per show(). The date callback writes year, month and day into it and keeps
        // the hour and minute taken from selectedTime. The time picker then opens on that hour and
        // minute, or deliver uses them as they are when time is off.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);
        DatePickerDialog dateDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                if (timeSelectable) {
                    showTimePicker(calendar);
                } else {
                    deliver(calendar);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (!pastSelectable) {
            // Keeps days before today out of the picker; deliver still lifts any earlier time on
            // the chosen day up to now.
            dateDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        if (clearEnabled) {
            // The neutral button carries the platform's "no" label and reports a clear instead of
            // a time; nothing is delivered and selectedTime stays as it was.
            dateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, activity.getString(android.R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onClearTime();
                            }
                        }
                    });
        }
        // Cancelling the date dialog reports a cancel and leaves selectedTime unchanged.
        dateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDateSelectCanceled();
                }
            }
        });
        dateDialog.show();
    }

    private void showTimePicker(final Calendar calendar) {
        TimePickerDialog timeDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                deliver(calendar);
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        // Cancelling the time step also drops the date already written into the calendar, since
        // deliver is never reached.
        timeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDateSelectCanceled();
                }
            }
        });
        timeDialog.show();
    }

    /**
     * Rounds the minutes up to the interval (12:03 with five minutes gives 12:05), and moves a
     * past time up to now when past times are off.
     */
    private void deliver(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int step = interval.getMinutes();
        int minute = calendar.get(Calendar.MINUTE);
        // Rounding goes up and can roll over the hour or the day through Calendar.add: 23:58 with
        // a fifteen-minute step has remainder 13, adds 2 minutes and gives 00:00 of the next day.
        if (minute % step != 0) {
            calendar.add(Calendar.MINUTE, step - minute % step);
        }
        long time = calendar.getTimeInMillis();
        // This check runs after rounding, and the replacement is the current moment as it is,
        // seconds included.
        if (!pastSelectable && time < System.currentTimeMillis()) {
            time = System.currentTimeMillis();
        }
        selectedTime = time;
        if (listener != null) {
            listener.onDateSelected(time);
        }
    }
}
