package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A calendar pager whose swiping can be switched off, as a day page does while an event is dragged
 * or the page is pinched.
 */
public class ScrollControlViewPager extends MotionTrackFixedViewPager {

    private boolean canScroll = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a swipe may turn the page. */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return canScroll && super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return canScroll && super.onInterceptTouchEvent(motionEvent);
    }
}
