/*
 * Time picker dialog with a custom header that shows the chosen time as text. The constructor
 * inflates the header, fills it and sets it as the custom title, and onTimeChanged refreshes the
 * text whenever the picker's time moves.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import taurus.AppResources;

public class DDTimePickerDialog extends TimePickerDialog {

    private Context context;

    private View titleView;

    private TextView timeText;
    private TextView tipText;

    public DDTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);

        this.context = context;

        initView(hourOfDay, minute);

        setCustomTitle(titleView);
    }

    private void initView(int hourOfDay, int minute) {

        // The header is inflated without a parent and attached through setCustomTitle.
        titleView = LayoutInflater.from(context).inflate(AppResources.layout.layout_dd_time_picker_dialog_custom_title_view, null);
        timeText = (TextView) titleView.findViewById(AppResources.id.text_time);
        tipText = (TextView) titleView.findViewById(AppResources.id.text_tip);

        updateTimeText(hourOfDay, minute);
    }

    private void updateTimeText(int hourOfDay, int minute) {

        // Only hour and minute are set on the current moment; the pattern below reads nothing
        // else.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);

        // HH:mm always gives 24-hour, zero-padded text, whatever is24HourView says: hour 9 and
        // minute 5 show as "09:05", and hour 21 shows as "21:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        timeText.setText(format.format(calendar.getTime()));
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

        // The superclass runs first, then the header text is updated to match.
        super.onTimeChanged(view, hourOfDay, minute);

        updateTimeText(hourOfDay, minute);
    }

    /**
     * The empty body means no superclass onStop logic runs when the dialog stops.
     */
    @Override
    protected void onStop() {

    }
}
