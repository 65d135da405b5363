/*
 * Extends FixedViewPager so that an optional TouchInterceptor can take over touch handling. While
 * one is set and its canIntercept() returns true, both onTouchEvent and onInterceptTouchEvent
 * return shouldIntercept's answer instead of the pager's own.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkbase.widgets.FixedViewPager;

import taurus.TouchInterceptor;

public class EmotionViewPager extends FixedViewPager {
    private TouchInterceptor touchInterceptWrapper;

    public EmotionViewPager(Context context) {
        super(context);
    }

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchInterceptWrapper != null && touchInterceptWrapper.canIntercept()) {
            return touchInterceptWrapper.shouldIntercept(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchInterceptWrapper != null && touchInterceptWrapper.canIntercept()) {
            return touchInterceptWrapper.shouldIntercept(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Passing null restores default paging. canIntercept is checked on every event, so the
     * takeover can switch on and off per event.
     */
    public void setTouchInterceptWrapper(TouchInterceptor touchInterceptWrapper) {
        this.touchInterceptWrapper = touchInterceptWrapper;
    }
}
