/*
 * Tracks whether a touch gesture is currently running over this pager and exposes that through
 * isTouchMoving. Any intercept call sets the flag. An up or cancel event seen in either touch path
 * clears it 50 ms later on the main-thread handler.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.FixedViewPager;

import taurus.MainThreadHandler;

/**
 * 带有手势事件追踪的日历容器
 */
public class MotionTrackFixedViewPager extends FixedViewPager {

    /**
     * 是否处于触摸滑动中
     */
    private boolean touchMoving;

    public MotionTrackFixedViewPager(Context context) {
        super(context);
    }

    public MotionTrackFixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The flag is cleared after a delay rather than at once, so work that runs right
                // after the finger lifts still sees the gesture as in progress.
                MainThreadHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        touchMoving = false;
                    }
                }, 50);
                break;
            default:
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Every event passing through interception marks the gesture as moving, including the
        // first down.
        touchMoving = true;
        final int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A child may consume the gesture, so onTouchEvent would not see its end.
            MainThreadHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchMoving = false;
                }
            }, 50);
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public boolean isTouchMoving() {
        return touchMoving;
    }

}
