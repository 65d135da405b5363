package com.alibaba.android.dingtalk.doccore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import taurus.DateTimeListener;
import taurus.R;

/**
 * Date and time picker of the document editor: a date, and in the date-time mode a time of day,
 * with a clear and a confirm button. Confirm hands the picked time (ms) and the mode to the
 * listener; clear asks it to clear the value.
 */
public class CustomDateTimePicker extends LinearLayout {

    /** Mode that picks a date only. */
    public static final int MODE_DATE = 0;
    /** Mode that picks a date and a time of day. */
    public static final int MODE_DATE_TIME = 1;

    private DatePicker datePicker;
    private TimePicker timePicker;
    private DateTimeListener eventListener;
    private int selectMode = MODE_DATE;

    public CustomDateTimePicker(Context context) {
        super(context);
        initViews();
    }

    public CustomDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        datePicker = new DatePicker(getContext());
        timePicker = new TimePicker(getContext());
        timePicker.setIs24HourView(true);
        addView(datePicker);
        addView(timePicker);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(HORIZONTAL);
        TextView clearView = new TextView(getContext());
        clearView.setText(R.string.clear_away);
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onClearDateTime(true);
                }
            }
        });
        TextView confirmView = new TextView(getContext());
        confirmView.setText(R.string.dt_common_confirm);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onConfirmDateTime(getSelectedTime(), selectMode);
                }
            }
        });
        buttons.addView(clearView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirmView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);

        setCurrentTime(System.currentTimeMillis());
        setSelectMode(MODE_DATE);
    }

    public void setEventListener(DateTimeListener listener) {
        this.eventListener = listener;
    }

    /** Sets the mode: MODE_DATE_TIME shows the time of day too, any other mode the date only. */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        timePicker.setVisibility(selectMode == MODE_DATE_TIME ? VISIBLE : GONE);
    }

    /** Shows the time (ms); 0 or less shows now. */
    public void setCurrentTime(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        if (timeMillis > 0) {
            calendar.setTimeInMillis(timeMillis);
        }
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    /** The picked time (ms): the picked day at its start, plus the picked time of day in the date-time mode. */
    private long getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (selectMode == MODE_DATE_TIME) {
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        return calendar.getTimeInMillis();
    }
}
