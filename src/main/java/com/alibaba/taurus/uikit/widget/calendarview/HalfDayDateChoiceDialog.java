/*
 * The bar is inserted into the confirm button's parent at the button's index, so it sits just
 * before the button. selectedDay starts from the config's selected date and follows every tap.
 * confirm copies that day and sets its hour from the bar. In scope mode, the superclass's confirm
 * is used instead.
 */
package com.alibaba.taurus.uikit.widget.calendarview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.taurus.uikit.datepicker.HalfdaySelectBar;

import java.util.Calendar;

import taurus.CalendarConfig;
import taurus.ChooseCallback;
import taurus.DateResult;
import taurus.R;

/**
 * 半天选择对话框
 * The day grid of DateChoiceDialog with a morning/afternoon bar above the confirm button. Confirm
 * reports the chosen day at 0:00 for the morning and at 12:00 for the afternoon.
 */
public class HalfDayDateChoiceDialog extends DateChoiceDialog {

    /** HalfdaySelectBar's type of the afternoon. */
    private static final int TYPE_PM = 1;

    private final CalendarConfig config;
    private final ChooseCallback callback;
    /**
     * Also passed to the superclass; here it only decides which confirm runs.
     */
    private final boolean scopeMode;
    private Calendar selectedDay;
    private HalfdaySelectBar halfDayBar;

    public HalfDayDateChoiceDialog(Context context, CalendarConfig config, boolean scopeMode) {
        super(context, config, scopeMode);
        this.config = config;
        this.callback = config.getCallback();
        this.scopeMode = scopeMode;
        // May be null; confirm then does nothing until a day is tapped.
        this.selectedDay = config.getSelectedDate();
        halfDayBar = new HalfdaySelectBar(context);
        // A start hour of 12 or later, such as 15:00, preselects the afternoon.
        if (selectedDay != null && selectedDay.get(Calendar.HOUR_OF_DAY) >= 12) {
            halfDayBar.setHalfDay(TYPE_PM);
        }
        View confirmButton = findViewById(R.id.btn_confirm);
        // Without a confirm button inside a ViewGroup, the bar is never shown, yet confirm still
        // reads its choice.
        if (confirmButton != null && confirmButton.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) confirmButton.getParent();
            parent.addView(halfDayBar, parent.indexOfChild(confirmButton));
        }
    }

    @Override
    public void onDateSelected(Calendar date, boolean isInMonth) {
        super.onDateSelected(date, isInMonth);
        // Stored even when null, which then blocks confirm.
        this.selectedDay = date;
    }

    @Override
    public void confirm() {
        // The week range of scope mode has no half day: it is reported as DateChoiceDialog does.
        if (scopeMode) {
            super.confirm();
            return;
        }
        if (callback == null || selectedDay == null) {
            return;
        }
        // A new Calendar holding the same instant, so setting the hour never changes selectedDay.
        Calendar date = Calendar.getInstance();
        date.setTime(selectedDay.getTime());
        // For example, a day tapped at 9:30 with afternoon chosen is reported at 12:00:00.000.
        date.set(Calendar.HOUR_OF_DAY, halfDayBar.getSelectHalfDay() == TYPE_PM ? 12 : 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        DateResult result = new DateResult();
        result.setMode(config.getMode());
        result.setDate(date);
        // The date text uses the config's value format, and the display text its display format.
        result.setDateText(config.getValueFormat().format(date.getTime()));
        result.setDisplayText(config.getDisplayFormat().format(date.getTime()));
        result.setDialog(this);
        callback.onDateChosen(result);
    }
}
