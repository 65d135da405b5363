package com.alibaba.taurus.todo.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a CalendarView over the content of the day. Expanded, the calendar shows its month;
 * shrunk, one week. A vertical drag on the calendar shrinks it (up) or expands it (down); a drag
 * on the content does so only while the content is scrolled to its top (setScrollTop).
 */
public class CalendarLayout extends LinearLayout {
    private CalendarView calendarView;
    private boolean expand = true;
    private boolean scrollTop = true;
    private final int touchSlop;
    private float downY;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private CalendarView calendarView() {
        if (calendarView == null) {
            calendarView = findCalendarView(this);
        }
        return calendarView;
    }

    private static CalendarView findCalendarView(View view) {
        if (view instanceof CalendarView) {
            return (CalendarView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarView found = findCalendarView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isExpand() {
        return expand;
    }

    /** Shows the whole month. */
    public void expand() {
        setExpand(true);
    }

    /** Shows only the selected day's week. */
    public void shrink() {
        setExpand(false);
    }

    private void setExpand(boolean expand) {
        this.expand = expand;
        if (calendarView() != null) {
            calendarView.setExpanded(expand);
        }
    }

    /** Whether the content under the calendar is scrolled to its top. */
    public void setScrollTop(boolean scrollTop) {
        this.scrollTop = scrollTop;
        if (calendarView() != null) {
            calendarView.notifyScrollTop(scrollTop);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Up shrinks an expanded calendar; down expands a shrunk one, but only from the
                // top of the content so that the content can still be scrolled back.
                if (Math.abs(dy) > touchSlop && ((dy < 0 && expand) || (dy > 0 && !expand && scrollTop))) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - downY;
            if (dy < -touchSlop && expand) {
                shrink();
            } else if (dy > touchSlop && !expand && scrollTop) {
                expand();
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }
}
