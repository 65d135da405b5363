/*
 * Gathers the picks of up to two platform dialogs into one Calendar, selected, which each dialog
 * reads its starting values from and writes its fields into. show chooses the first dialog; the
 * date dialog's callback then opens the time dialog or delivers, and the time dialog always
 * delivers. Nothing is delivered when a dialog is dismissed without a pick, because the set
 * listeners only run on a confirmed choice.
 */
package taurus;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions;

import java.util.Calendar;

/**
 * A time picker as TimePickerBuilder sets it up: the date is picked first when year, month or day
 * is asked for, then the time of day when hour or minute is; the listener gets the picked time
 * with the picker's view. Parts that are not asked for keep the starting time's values (seconds
 * are 0 unless asked for).
 */
public class TimePickerView {

    private final Context context;
    private final PickerOptions options;
    private final OnTimeSelectListener listener;
    /**
     * Starts at the device's current time, so with no options.date and no setDate the dialogs open
     * on now.
     */
    private final Calendar selected = Calendar.getInstance();

    TimePickerView(Context context, PickerOptions options, OnTimeSelectListener listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
        // Copies the millis rather than keeping the caller's Calendar, so later changes to
        // options.date don't move the picker and picks never write back into it.
        if (options.date != null) {
            selected.setTimeInMillis(options.date.getTimeInMillis());
        }
    }

    /** The time the picker starts at. */
    public void setDate(Calendar date) {
        if (date != null) {
            selected.setTimeInMillis(date.getTimeInMillis());
        }
    }

    public void show() {
        // Indexes up to 5, so this relies on a six-flag array; setType refuses arrays of any other
        // length.
        boolean[] type = options.type;
        // Example: a start of 10:15:42.500 with seconds not asked for is delivered as
        // 10:15:00.000.
        if (!type[5]) {
            selected.set(Calendar.SECOND, 0);
            selected.set(Calendar.MILLISECOND, 0);
        }
        // With none of the first five flags set, no dialog opens and the listener is never called.
        if (type[0] || type[1] || type[2]) {
            showDate();
        } else if (type[3] || type[4]) {
            showTime(null);
        }
    }

    private void showDate() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The three-field set leaves hour, minute and second as they were; month is
                // zero-based, as DatePicker reports it.
                selected.set(year, month, dayOfMonth);
                if (options.type[3] || options.type[4]) {
                    showTime(view);
                } else {
                    deliver(view);
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // The range bounds only the date dialog; the time dialog has no limits of its own.
        if (options.startDate != null) {
            dialog.getDatePicker().setMinDate(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null) {
            dialog.getDatePicker().setMaxDate(options.endDate.getTimeInMillis());
        }
        if (options.titleText != null) {
            dialog.setTitle(options.titleText);
        }
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
    }

    private void showTime(final android.view.View dateView) {
        // The final true asks for the 24-hour layout whatever the locale; onTimeSet hands on the
        // time picker's view, not dateView.
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                selected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                selected.set(Calendar.MINUTE, minute);
                deliver(view);
            }
        }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true);
        if (options.titleText != null) {
            dialog.setTitle(options.titleText);
        }
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
    }

    /**
     * getTime returns a new Date, so the listener holds a snapshot that later picks don't change.
     */
    private void deliver(android.view.View view) {
        if (listener != null) {
            listener.onTimeSelect(selected.getTime(), view);
        }
    }
}
