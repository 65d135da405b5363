/*
 * Shows a date picker preset to a given date. It hides the keyboard, builds a PickerView through
 * PickerBuilder with the caller's selection listener, and shows it only while the activity is not
 * finishing.
 */
package taurus;

import android.app.Activity;

import java.util.Calendar;
import java.util.Date;

public class DatePickerLauncher {

    public static void showDatePicker(Activity activity, Date date, OnTimeSelectListener selectListener) {
        if (activity == null) return;

        TodoUtils.hideKeyboard(activity);
        PickerBuilder pickBuilder = new PickerBuilder(activity, selectListener);
        Calendar selectedCalendar = Calendar.getInstance();
        // date must not be null, because Calendar.setTime throws on a null Date.
        selectedCalendar.setTime(date);
        pickBuilder.setDate(selectedCalendar);
        PickerView pickerView = pickBuilder.build();

        // The picker is still built for a finishing activity; only the show is skipped.
        if (!activity.isFinishing()) {
            pickerView.show();
        }
    }

}
