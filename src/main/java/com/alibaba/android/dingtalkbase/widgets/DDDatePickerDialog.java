/*
 * Date picker dialog whose header is a custom title view that shows the chosen date as formatted
 * text. The constructor inflates that header and fills it before handing it to setCustomTitle, and
 * onDateChanged rewrites the text each time the picker's date moves.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import taurus.AppResources;

public class DDDatePickerDialog extends DatePickerDialog {

    private Context context;

    private View titleView;

    private TextView dateText;
    private TextView tipText;

    public DDDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);

        this.context = context;

        initView(year, monthOfYear, dayOfMonth);

        setCustomTitle(titleView);
    }

    private void initView(int year, int monthOfYear, int dayOfMonth) {

        // The header is inflated without a parent; setCustomTitle attaches it later.
        titleView = LayoutInflater.from(context).inflate(AppResources.layout.layout_dd_date_picker_dialog_custom_title_view, null);
        dateText = (TextView) titleView.findViewById(AppResources.id.text_date);
        tipText = (TextView) titleView.findViewById(AppResources.id.text_tip);

        updateDateText(year, monthOfYear, dayOfMonth);
    }

    private void updateDateText(int year, int monthOfYear, int dayOfMonth) {

        // getInstance starts from the current moment and set changes only year, month and day, so
        // the time of day is kept; monthOfYear is zero-based, as in Calendar and DatePicker.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);

        // The text shows the year and date with an abbreviated weekday and month, in the order and
        // language of the device locale.
        String dateTimeString = DateUtils.formatDateTime(context, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR
            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY
            | DateUtils.FORMAT_ABBREV_MONTH);
        dateText.setText(dateTimeString);
    }


    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // The superclass handles the change first; the header is then refreshed so it matches the
        // picker.
        super.onDateChanged(view, year, monthOfYear, dayOfMonth);

        updateDateText(year, monthOfYear, dayOfMonth);
    }


    /**
     * The empty body means no superclass onStop logic runs when the dialog stops.
     */
    @Override
    protected void onStop(){

    }
}
