package taurus;

import android.app.Dialog;

import com.alibaba.taurus.uikit.widget.calendarview.ChooserMode;

import java.util.Calendar;

/**
 * What a calendar chooser dialog reports on confirm: the chosen date, or the start and end of the
 * chosen range, each with its text in the value format, the text to display, the chooser mode and
 * the dialog it came from.
 */
public class DateResult {
    private ChooserMode mode;
    private Calendar date;
    private String dateText;
    private Calendar startDate;
    private String startDateText;
    private Calendar endDate;
    private String endDateText;
    private String displayText;
    private Dialog dialog;

    public void setMode(ChooserMode mode) {
        this.mode = mode;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setStartDate(Calendar startDate) {
        this.startDate = startDate;
    }

    public void setStartDateText(String startDateText) {
        this.startDateText = startDateText;
    }

    public void setEndDate(Calendar endDate) {
        this.endDate = endDate;
    }

    public void setEndDateText(String endDateText) {
        this.endDateText = endDateText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public Calendar getStartDate() {
        return startDate;
    }

    public Calendar getEndDate() {
        return endDate;
    }

    /** The chosen date of a single-date chooser. */
    public Calendar getSelectedDate() {
        return date;
    }

    /** True when a half-day chooser reported the afternoon (its date is set at 12:00 or later). */
    public boolean isAfternoon() {
        return mode == ChooserMode.HALF_DAY && date != null && date.get(Calendar.HOUR_OF_DAY) >= 12;
    }
}
