/*
 * When config.date is null, the dialog opens on today. One Calendar is both the dialog's start and
 * the result, so choosing a day changes only its year, month and day.
 */
package taurus;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker built from a PickerConfig: opens on config.date and hands the chosen day, at the
 * time of day of config.date, to config.timeSelectListener.
 */
public class PickerView {

    private final PickerConfig mPickerOptions;

    public PickerView(PickerConfig pickerOptions) {
        this.mPickerOptions = pickerOptions;
    }

    public void show() {
        final Calendar selected = Calendar.getInstance();
        if (mPickerOptions.date != null) {
            selected.setTime(mPickerOptions.date.getTime());
        }
        DatePickerDialog dialog = new DatePickerDialog(mPickerOptions.context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Only the date fields are set, so the time of day stays that of config.date, or
                // that of the moment show ran when the date is null.
                selected.set(year, month, dayOfMonth);
                if (mPickerOptions.timeSelectListener != null) {
                    mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), view);
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // isCancelable governs the back key, and isOutsideCancelable governs touches outside the
        // dialog.
        dialog.setCancelable(mPickerOptions.isCancelable);
        dialog.setCanceledOnTouchOutside(mPickerOptions.isOutsideCancelable);
        dialog.show();
    }
}
