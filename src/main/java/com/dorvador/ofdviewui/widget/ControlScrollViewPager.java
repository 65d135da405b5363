/*
 * Extends ViewPager with a flag that, while set, stops it from intercepting or handling touches,
 * so only code such as setCurrentItem changes the page.
 */
package com.dorvador.ofdviewui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager whose swiping can be switched off, so that only code changes its page.
 */
public class ControlScrollViewPager extends ViewPager {
    private boolean noScroll;

    public ControlScrollViewPager(Context context) {
        super(context);
    }

    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is checked first, so while it is set the parent's handler is never called and
        // the event is reported as unhandled.
        return !noScroll && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !noScroll && super.onInterceptTouchEvent(event);
    }
}
