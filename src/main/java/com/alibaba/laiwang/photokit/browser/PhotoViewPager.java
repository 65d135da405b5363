package com.alibaba.laiwang.photokit.browser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.GestureImageView;

/**
 * The pager of the photo browser: a horizontal swipe moves the zoomed picture of the page shown
 * (the main gesture view) until its edge, and only then turns the page.
 */
public class PhotoViewPager extends ViewPager {

    /** Hears the pages turning (as ViewPager.OnPageChangeListener). */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private GestureImageView mainGestureImageView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainGestureImageView(GestureImageView imageView) {
        this.mainGestureImageView = imageView;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v == mainGestureImageView && mainGestureImageView != null) {
            return mainGestureImageView.canScroll(dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // a pointer index from a pinch that ended inside a page
            return false;
        }
    }
}
