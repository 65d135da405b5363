/*
 * Draws three day columns on one canvas and turns gestures into scrolling and paging. firstDay
 * holds the start of the first shown day and scrollY holds the vertical offset. Only the gesture
 * listener, scrollToDate and moveTo change them, and onDraw reads both together with the adapter's
 * current events. moveTo reports each new three-day range to the adapter, and the adapter's data
 * observer asks for a redraw once events change.
 */
package com.alibaba.ding.calaner.weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.List;

import taurus.CalendarEvent;
import taurus.DayTimeUtil;
import taurus.WeekViewAdapter;

/**
 * The three-day view of the schedule tab: a column per day with the hours of the day down the
 * side and the adapter's events drawn as blocks at their times (all-day events along the top of
 * their column). A horizontal fling moves by three days, a vertical drag scrolls the hours; each
 * move is reported through the adapter's page listener (the shown start and end), which loads
 * the events of the new days.
 */
public class WeekView extends View {

    /**
     * Number of day columns, and also the step of one fling.
     */
    private static final int DAYS = 3;
    /**
     * A fixed 24-hour length. Day arithmetic adds half a day on top, so that days of 23 or 25
     * hours still land on the right day start.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private WeekViewAdapter adapter;
    /**
     * Start of the first shown day as DayTimeUtil.getDayStart gives it; onDraw counts event
     * columns from this value.
     */
    private long firstDay;
    private float hourHeight;
    private float timeColumnWidth;
    private float allDayHeight;
    /**
     * Pixels the hour grid is scrolled up. onScroll keeps it between 0 and the content height
     * minus the view height.
     */
    private float scrollY;
    private final Paint linePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final GestureDetector gestureDetector;

    private final WeekViewAdapter.DataObserver observer = new WeekViewAdapter.DataObserver() {
        @Override
        public void onDataChanged() {
            // Uses postInvalidate rather than invalidate, so the adapter may report changes from a
            // thread other than the UI thread.
            postInvalidate();
        }
    };

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp times the screen density. At density 2 an hour is 96 px, the time column
        // is 88 px and the all-day strip is 48 px.
        float density = getResources().getDisplayMetrics().density;
        hourHeight = 48 * density;
        timeColumnWidth = 44 * density;
        allDayHeight = 24 * density;
        linePaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(11 * density);
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(11 * density);
        firstDay = DayTimeUtil.getDayStart(System.currentTimeMillis());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and flings for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Example: at density 2 the content is 24 × 96 + 48 = 2352 px. In a 1000 px view,
                // scrollY is clamped to 0..1352; it stays at 0 when everything fits.
                float max = Math.max(0, 24 * hourHeight + allDayHeight - getHeight());
                scrollY = Math.max(0, Math.min(max, scrollY + distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a mostly horizontal fling pages. A negative x velocity (finger moving left)
                // goes forward three days, and a positive one goes back three.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    moveTo(dayStartAfter(firstDay, velocityX < 0 ? DAYS : -DAYS));
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(WeekViewAdapter adapter) {
        // The old adapter loses the observer, so its later changes no longer redraw this view.
        if (this.adapter != null) {
            this.adapter.setDataObserver(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setDataObserver(observer);
            // Reports the current range at once, so a new adapter can load the shown days before
            // any gesture.
            adapter.notifyPageChanged(firstDay, dayStartAfter(firstDay, DAYS));
        }
        invalidate();
    }

    /** Shows the three days starting at the date's day, its hours scrolled to the current hour. */
    public void scrollToDate(Calendar date) {
        if (date == null) {
            return;
        }
        Calendar now = Calendar.getInstance();
        // Leaves one hour above the current hour visible. At 0 o'clock the product is negative,
        // and max keeps scrollY at 0.
        scrollY = Math.max(0, (now.get(Calendar.HOUR_OF_DAY) - 1) * hourHeight);
        moveTo(DayTimeUtil.getDayStart(date.getTimeInMillis()));
    }

    /**
     * The start of the day days after day; the half day absorbs the hour a clock change adds or
     * takes.
     */
    private static long dayStartAfter(long day, int days) {
        // Example: a midnight plus 3 days gives midnight + 3.5 days, whose day start is three
        // calendar days on even if one of those days has 23 or 25 hours.
        return DayTimeUtil.getDayStart(day + days * DAY_MILLIS + DAY_MILLIS / 2);
    }

    private void moveTo(long day) {
        firstDay = day;
        if (adapter != null) {
            long end = dayStartAfter(firstDay, DAYS);
            // Scrolled is reported before changed, and both get the same range. Its end is the
            // start of the day after the last column.
            adapter.notifyPageScrolled(firstDay, end);
            adapter.notifyPageChanged(firstDay, end);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float columnWidth = (getWidth() - timeColumnWidth) / DAYS;
        float top = allDayHeight - scrollY;
        for (int hour = 0; hour <= 24; hour++) {
            float y = top + hour * hourHeight;
            canvas.drawLine(timeColumnWidth, y, getWidth(), y, linePaint);
            if (hour < 24) {
                canvas.drawText(String.format("%02d:00", hour), 4, y + textPaint.getTextSize(), textPaint);
            }
        }
        for (int d = 0; d <= DAYS; d++) {
            float x = timeColumnWidth + d * columnWidth;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
        List<CalendarEvent> events = adapter == null ? null : adapter.getEvents();
        if (events == null) {
            return;
        }
        for (CalendarEvent event : events) {
            long start = event.getShowStartTimeMillis();
            long dayStart = DayTimeUtil.getDayStart(start);
            // The column comes from the event's start day, and rounding turns a 23- or 25-hour gap
            // into whole days. Events that start before firstDay or after the third day are
            // skipped, even when they run into the shown days.
            int column = (int) Math.round((dayStart - firstDay) / (double) DAY_MILLIS);
            if (column < 0 || column >= DAYS) {
                continue;
            }
            float left = timeColumnWidth + column * columnWidth + 2;
            float right = left + columnWidth - 4;
            if (event.isAllDay()) {
                // All-day blocks sit in the fixed strip at the top and do not move with scrollY.
                rect.set(left, 2, right, allDayHeight - 2);
            } else {
                // A timed event is cut at the end of its start day and given at least half an hour
                // of height, so a short event keeps room for its subject.
                long end = Math.min(event.getShowEndTimeMillis(), dayStart + DAY_MILLIS);
                float y1 = top + (start - dayStart) * hourHeight / 3600000f;
                float y2 = Math.max(y1 + hourHeight / 2, top + (end - dayStart) * hourHeight / 3600000f);
                rect.set(left, y1, right, y2);
            }
            eventPaint.setColor(event.getColor());
            canvas.drawRect(rect, eventPaint);
            String subject = event.getSubject();
            if (subject != null) {
                canvas.save();
                canvas.clipRect(rect);
                canvas.drawText(subject, rect.left + 4, rect.top + eventTextPaint.getTextSize() + 2, eventTextPaint);
                canvas.restore();
            }
        }
    }
}
