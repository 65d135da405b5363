package com.alibaba.taurus.todo.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The calendar of the to-do tab: a weekday bar over a month grid. Shown expanded, the whole month
 * is visible; shrunk (by CalendarLayout), only the week of the selected day. A horizontal fling
 * goes to the next or previous month (expanded) or week (shrunk). Days with schedules are marked
 * (scheme dates). Weeks start on Sunday.
 */
public class CalendarView extends LinearLayout {
    private static final int WEEK_START = 1;

    private final TaurusWeekBar weekBar;
    private final TaurusMonthView monthView;
    private final FrameLayout monthFrame;
    private final List<Calendar> schemes = new ArrayList<>();
    private final GestureDetector gestureDetector;

    private int curYear;
    private int curMonth;
    private Calendar selected;
    private boolean expanded = true;

    private OnCalendarSelectListener calendarSelectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnWeekChangeListener weekChangeListener;
    private OnViewChangeListener viewChangeListener;
    private OnScrollBottomListener scrollBottomListener;

    public interface OnCalendarSelectListener {
        /** A day outside the calendar's range was picked. */
        void onCalendarOutOfRange(Calendar calendar);

        /** calendar was selected, by a tap when isClick. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        /** The shown month changed; month is 1-12. */
        void onMonthChange(int year, int month);
    }

    public interface OnWeekChangeListener {
        /** The shown week changed, with its seven days. */
        void onWeekChange(List<Calendar> weekData);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isExpand);
    }

    public interface OnScrollBottomListener {
        /** Whether the content under the calendar is at its top, so a pull may refresh. */
        void onScrollBottom(boolean isBottom);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekBar = new TaurusWeekBar(context);
        weekBar.onWeekStartChange(WEEK_START);
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthFrame = new FrameLayout(context);
        monthView = new TaurusMonthView(context);
        monthFrame.addView(monthView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(monthFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        monthView.setOnCalendarSelectListener(calendar -> select(calendar, true));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                move(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
        scrollToCurrent(false);
    }

    private int rowHeight() {
        return (int) (48 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = Math.max(1, monthView.getItems().size() / 7);
        ViewGroup.LayoutParams monthParams = monthView.getLayoutParams();
        monthParams.height = rows * rowHeight();
        monthFrame.getLayoutParams().height = expanded ? monthParams.height : rowHeight();
        monthView.setTranslationY(expanded ? 0 : -selectedRow() * rowHeight());
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private int selectedRow() {
        List<Calendar> items = monthView.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSameDay(selected)) {
                return i / 7;
            }
        }
        return 0;
    }

    /** Shows year/month (1-12) and tells the month listener. */
    private void showMonth(int year, int month) {
        curYear = year;
        curMonth = month;
        monthView.setup(year, month, WEEK_START);
        monthView.setSchemes(schemes);
        monthView.setSelectedCalendar(selected);
        requestLayout();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
    }

    /** Selects calendar, showing its month first when another month is shown. */
    private void select(Calendar calendar, boolean isClick) {
        boolean otherWeek = !expanded && !inList(getCurrentWeekCalendars(), calendar);
        selected = calendar;
        if (calendar.getYear() != curYear || calendar.getMonth() != curMonth) {
            showMonth(calendar.getYear(), calendar.getMonth());
        } else {
            monthView.setSelectedCalendar(calendar);
            requestLayout();
        }
        weekBar.onDateSelected(calendar, WEEK_START, isClick);
        if (calendarSelectListener != null) {
            calendarSelectListener.onCalendarSelect(calendar, isClick);
        }
        if (otherWeek && weekChangeListener != null) {
            weekChangeListener.onWeekChange(getCurrentWeekCalendars());
        }
    }

    private static boolean inList(List<Calendar> days, Calendar calendar) {
        for (Calendar day : days) {
            if (day.isSameDay(calendar)) {
                return true;
            }
        }
        return false;
    }

    /** One month (expanded) or one week (shrunk) forward for step 1, back for -1. */
    private void move(int step) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
        if (expanded) {
            date.add(java.util.Calendar.MONTH, step);
        } else {
            date.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
        }
        select(new Calendar(date.get(java.util.Calendar.YEAR), date.get(java.util.Calendar.MONTH) + 1,
                date.get(java.util.Calendar.DAY_OF_MONTH)), false);
    }

    /** Called by CalendarLayout when it expands (true) or shrinks (false). */
    void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        requestLayout();
        if (viewChangeListener != null) {
            viewChangeListener.onViewChange(expanded);
        }
    }

    /** Called by CalendarLayout with whether the content below is scrolled to its top. */
    void notifyScrollTop(boolean top) {
        if (scrollBottomListener != null) {
            scrollBottomListener.onScrollBottom(top);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.calendarSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        this.weekChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    public void setOnScrollBottomListener(OnScrollBottomListener listener) {
        this.scrollBottomListener = listener;
    }

    public void addSchemeDates(List<Calendar> calendars) {
        if (calendars != null) {
            schemes.addAll(calendars);
        }
        monthView.setSchemes(schemes);
    }

    public void clearSchemeDate() {
        schemes.clear();
        monthView.setSchemes(schemes);
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** The shown year. */
    public int getCurYear() {
        return curYear;
    }

    /** The shown month, 1-12. */
    public int getCurMonth() {
        return curMonth;
    }

    /** The days of the shown month's grid, whole weeks, neighbouring months' days included. */
    public List<Calendar> getCurrentMonthCalendars() {
        return new ArrayList<>(monthView.getItems());
    }

    /** The seven days of the selected day's week. */
    public List<Calendar> getCurrentWeekCalendars() {
        List<Calendar> items = monthView.getItems();
        int row = selectedRow();
        if (items.size() < (row + 1) * 7) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(row * 7, row * 7 + 7));
    }

    /** Re-reads today, so that the grid marks the right day after midnight. */
    public void updateCurrentDate() {
        monthView.setup(curYear, curMonth, WEEK_START);
        monthView.setSchemes(schemes);
        monthView.setSelectedCalendar(selected);
    }

    /** Selects today and shows its month; smooth is not animated here. */
    public void scrollToCurrent(boolean smooth) {
        java.util.Calendar today = java.util.Calendar.getInstance();
        select(new Calendar(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
                today.get(java.util.Calendar.DAY_OF_MONTH)), false);
    }
}
