package com.alibaba.taurus.uikit.datepicker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.Calendar;

/**
 * What the date and time pickers share: the calendar handed to newInstance (argument "default",
 * now when none) is copied in onCreate, so the caller's calendar changes only through the listener.
 */
public abstract class CalendarPickFragment extends Fragment {

    protected Calendar calendar;

    /** The arguments holding the calendar a picker starts from, if there is one. */
    static Bundle calendarArgs(Calendar calendar) {
        Bundle args = new Bundle();
        if (calendar != null) {
            args.putSerializable("default", calendar);
        }
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        Calendar initial = args != null ? (Calendar) args.getSerializable("default") : null;
        calendar = (Calendar) (initial != null ? initial : Calendar.getInstance()).clone();
    }
}
