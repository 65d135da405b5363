package com.alibaba.android.calendar.base.interfaces;

import android.support.v4.app.Fragment;

/**
 * The calendar page as a fragment, handed out by the calendar module's CalendarInterface.
 */
public class CalendarFragment extends Fragment {
}
