/*
 * Tracks whether a touch gesture is in progress on this pager and exposes it through
 * isTouchMoving. Any intercepted event sets the flag, and an up or cancel seen in either method
 * clears it 50 ms later on MainHandler2.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.FixedViewPager;

import taurus.MainHandler2;

public class MotionTrackFixedViewPager extends FixedViewPager {

    public MotionTrackFixedViewPager(Context context) {
        super(context);
    }

    public MotionTrackFixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean mIsTouchMoving;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The delay keeps isTouchMoving true briefly after release, so work triggered by
                // the lift still reads true.
                MainHandler2.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsTouchMoving = false;
                    }
                }, 50);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mIsTouchMoving = true;
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A child may consume the gesture, so onTouchEvent would not see its end.
            MainHandler2.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsTouchMoving = false;
                }
            }, 50);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * True from the first intercepted event until 50 ms after the gesture ends.
     */
    public boolean isTouchMoving() {
        return this.mIsTouchMoving;
    }

}
