/*
 * Extends ViewPager with three switches read from XML in the two-argument constructor: swiping can
 * be disabled, the height can follow the tallest child, and window insets can be passed to every
 * page. The one-argument constructor leaves all three false, so pagers created in code cannot be
 * swiped until setSwipePageable(true) is called.
 */
package com.alibaba.taurus.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import taurus.LoadingResources;

public class TaurusViewPager extends ViewPager {

    public static final String TAG = "TaurusViewPager";
    private boolean windowInsetsEnabled;
    private boolean swipePageable;
    private boolean autoHeight;

    public TaurusViewPager(Context context) {
        super(context);
    }

    public TaurusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, LoadingResources.styleable.TaurusViewPager);
        // In XML, swiping defaults to on, while inset forwarding and auto height default to off.
        swipePageable = attributes.getBoolean(LoadingResources.styleable.TaurusViewPager_swipe_pageable, true);
        windowInsetsEnabled = attributes.getBoolean(LoadingResources.styleable.TaurusViewPager_window_insets_enable, false);
        autoHeight = attributes.getBoolean(LoadingResources.styleable.TaurusViewPager_auto_height, false);
        attributes.recycle();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * @param canvas canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With auto height, the first pass measures normally, then each child is measured with the
        // original specs and the pager is measured again at an exact height equal to the tallest
        // child. Example: children of 300, 450 and 200px give exactly 450px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (autoHeight) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, heightMeasureSpec);
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * @param event event
     * @return boolean
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With swiping off, touches are never intercepted from the children, so the pages keep
        // their own touch handling.
        if (swipePageable) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * @param event event
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With swiping off, this still returns true, so the pager consumes touches that reach it
        // without changing pages.
        if (swipePageable) {
            return super.onTouchEvent(event);
        }
        return true;
    }


    public void setSwipePageable(boolean swipePageable) {
        this.swipePageable = swipePageable;
    }


    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // When forwarding is enabled and the incoming insets are not consumed, the original insets
        // are also sent to every child, and the result from the last child is returned.
        WindowInsets results = super.dispatchApplyWindowInsets(insets);
        if (windowInsetsEnabled) {
            if (!insets.isConsumed()) {
                for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
                    results = getChildAt(i).dispatchApplyWindowInsets(insets);
                }
            }
        }
        return results;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // A newly added page asks for an insets pass, so pages added after the first dispatch
        // still receive insets.
        if (windowInsetsEnabled) ViewCompat.requestApplyInsets(child);
    }
}
