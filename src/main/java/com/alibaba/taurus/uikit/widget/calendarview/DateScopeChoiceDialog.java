/*
 * Calls DateChoiceDialog with scope false and keeps its own start and end, seeded from the
 * config's DateResult. Each tap first passes through the superclass and then moves the range along
 * in onDateSelected. The confirm button's listener is set here, replacing any the superclass set.
 * confirm turns the range into a DateResult for the config's callback.
 */
package com.alibaba.taurus.uikit.widget.calendarview;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import taurus.CalendarConfig;
import taurus.ChooseCallback;
import taurus.DateResult;
import taurus.R;

/**
 * 日期范围选择对话框
 * The first tap picks the start of the range and the second its end (taps before the start swap
 * the two); a third tap starts a new range. Confirm reports the start and end days.
 */
public class DateScopeChoiceDialog extends DateChoiceDialog {

    private final CalendarConfig config;
    private final ChooseCallback callback;
    /**
     * startDate set with endDate null means the range is half chosen; both null or both set means
     * the next tap starts a new range.
     */
    private Calendar startDate;
    private Calendar endDate;

    public DateScopeChoiceDialog(Context context, CalendarConfig config) {
        super(context, config, false);
        this.config = config;
        this.callback = config.getCallback();
        DateResult scope = config.getDateResult();
        // Both ends come from the given result. If only the start is present, the first tap sets
        // the end.
        if (scope != null) {
            startDate = scope.getStartDate();
            endDate = scope.getEndDate();
        }
        View confirmButton = findViewById(R.id.btn_confirm);
        // Absent from the layout, the range can still be reported by calling confirm directly.
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (startDate != null && endDate != null) {
                        confirm();
                        // With keepOpen, the dialog stays up after reporting, ready for another
                        // range.
                        if (!DateScopeChoiceDialog.this.config.isKeepOpen()) {
                            dismiss();
                        }
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.calendar_view_choose_scope_tip),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onDateSelected(Calendar date, boolean isInMonth) {
        // The superclass sees every tap, including null ones, before the null check below.
        super.onDateSelected(date, isInMonth);
        if (date == null) {
            return;
        }
        // Example: taps on day 10 then day 4 give 4 to 10, and a third tap on 7 begins a new range
        // at 7. Tapping the start day again gives a one-day range, because before() is false for
        // equal times.
        if (startDate == null || endDate != null) {
            startDate = date;
            endDate = null;
        } else if (date.before(startDate)) {
            endDate = startDate;
            startDate = date;
        } else {
            endDate = date;
        }
    }

    @Override
    public void confirm() {
        // Returns without a message; the toast is raised only by the button listener.
        if (callback == null || startDate == null || endDate == null) {
            return;
        }
        DateResult result = new DateResult();
        result.setMode(config.getMode());
        result.setStartDate(startDate);
        result.setStartDateText(config.getValueFormat().format(startDate.getTime()));
        result.setEndDate(endDate);
        result.setEndDateText(config.getValueFormat().format(endDate.getTime()));
        // The display text uses a fixed "MM.dd" pattern, such as "03.04-03.10", while the two date
        // texts use the config's value format.
        SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.CHINA);
        result.setDisplayText(format.format(startDate.getTime()) + "-" + format.format(endDate.getTime()));
        result.setDialog(this);
        callback.onDateChosen(result);
    }
}
