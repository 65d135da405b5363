package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds the month pager and the week pager of the schedule tab, one of them shown: expanded shows
 * the month, collapsed the selected day's week. A vertical drag switches between them: up
 * collapses (when the week list option is on), down expands unless the content below can still
 * scroll (CalendarLayoutDelegate.canScroll). The scroll listener hears when such a drag starts
 * and ends, the layout listener each change, and the request delegate asks the content below to
 * lay itself out again.
 */
public class CalendarLayout extends LinearLayout {

    public interface CalendarLayoutRequestDelegate {
        void onRequestLayout();
    }

    public interface CalendarLayoutListener {
        void onExpanded(boolean isMonthExpand);

        void onCollapsed(boolean isMonthCollapsed);

        void onDayClick(View v, taurus.CalendarDay2 day);

        void onDateChanged(taurus.CalendarDay2 day);
    }

    public interface CalendarScrollListener {
        void onScrollChanged(boolean isScrolling);
    }

    public interface CalendarLayoutDelegate {
        boolean canScroll();
    }

    private CalendarLayoutRequestDelegate requestDelegate;
    private CalendarLayoutListener layoutListener;
    private CalendarScrollListener scrollListener;
    private CalendarLayoutDelegate layoutDelegate;
    private boolean weekListOptEnabled;
    private boolean expanded = true;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCalendarLayoutRequestDelegate(CalendarLayoutRequestDelegate delegate) {
        this.requestDelegate = delegate;
    }

    public void setCalendarLayoutListener(CalendarLayoutListener listener) {
        this.layoutListener = listener;
    }

    public void setCalendarScrollListener(CalendarScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setCalendarLayoutDelegate(CalendarLayoutDelegate delegate) {
        this.layoutDelegate = delegate;
    }

    /** Whether a drag up may collapse the month into the week. */
    public void setWeekListOptEnabled(boolean enabled) {
        this.weekListOptEnabled = enabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showPagers();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && canSwitch(dy)) {
                    dragging = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollChanged(true);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                dragging = false;
                if (scrollListener != null) {
                    scrollListener.onScrollChanged(false);
                }
                float dy = ev.getY() - downY;
                if (action == MotionEvent.ACTION_UP && Math.abs(dy) > touchSlop && canSwitch(dy)) {
                    setExpanded(dy > 0);
                }
            }
            return true;
        }
        return dragging || super.onTouchEvent(ev) || action == MotionEvent.ACTION_DOWN;
    }

    private boolean canSwitch(float dy) {
        if (dy < 0) {
            return expanded && weekListOptEnabled;
        }
        return !expanded && (layoutDelegate == null || !layoutDelegate.canScroll());
    }

    /** Shows the month (true) or the week (false) and tells the listener. */
    private void setExpanded(boolean expand) {
        if (expanded == expand) {
            return;
        }
        expanded = expand;
        showPagers();
        if (layoutListener != null) {
            if (expand) {
                layoutListener.onExpanded(true);
            } else {
                layoutListener.onCollapsed(true);
            }
        }
        if (requestDelegate != null) {
            requestDelegate.onRequestLayout();
        }
    }

    private void showPagers() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarBaseMonthViewPager) {
                child.setVisibility(expanded ? VISIBLE : GONE);
            } else if (child instanceof CalendarWeekViewPager) {
                child.setVisibility(expanded ? GONE : VISIBLE);
            }
        }
    }
}
