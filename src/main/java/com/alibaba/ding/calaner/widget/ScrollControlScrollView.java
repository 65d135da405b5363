/*
 * A ScrollView whose touch scrolling can be switched off and which reports scroll changes and
 * scroll stops to one listener. After a finger lift, it polls the scroll offset every 5 ms. When
 * the offset moves less than 10 px between two checks, the scroll counts as settled: the listener
 * is told and a slide is tracked. A separate Scroller drives animated scrolls with a caller-chosen
 * duration through computeScroll.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.Scroller;

import taurus.CalendarTracker;
import taurus.MainThreadHandler;

/**
 * 日历容器
 */
public class ScrollControlScrollView extends ScrollView {

    /**
     * 是否能滚动
     */
    private boolean canScroll = true;
    private OnScrollListener scrollListener;
    private int lastScrollY;
    private boolean settlePolling;
    /**
     * Example: readings of 400 and then 405 px differ by less than 10, so the scroll is settled;
     * 400 and then 430 px store 430 and check again in 5 ms.
     */
    private final Runnable scrollSettleChecker = new Runnable() {
        @Override
        public void run() {
            if (Math.abs(lastScrollY - getScrollY()) < 10) {
                settlePolling = false;
                if (scrollListener != null) {
                    scrollListener.onScrollSettled();
                }
                CalendarTracker.trackSlide();
            } else {
                lastScrollY = getScrollY();
                MainThreadHandler.getInstance().postDelayed(this, 5);
            }
        }
    };

    /**
     * 平滑滚动器
     */
    private final Scroller scroller;

    @SuppressWarnings("UnusedDeclaration")
    public ScrollControlScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        lastScrollY = 0;
        scroller = new Scroller(context);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScrollControlScrollView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("UnusedDeclaration")
    public ScrollControlScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置是否可以滚动
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void setOnScrollViewChangerListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Declining the down event means this view gets none of the rest of that gesture,
                // so it does not scroll.
                if (!canScroll) {
                    return false;
                } else {
                    return super.onTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP:
                lastScrollY = getScrollY();
                // The flag keeps a second finger lift from starting a parallel polling chain while
                // one is running; the checker clears it once settled.
                if (!settlePolling) {
                    settlePolling = true;
                    MainThreadHandler.getInstance().postDelayed(scrollSettleChecker, 5);
                }
                return super.onTouchEvent(ev);
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 监听滚动情况
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrolled();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canScroll) {
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

    public void smoothScrollToWithDurationCompat(final int x, final int y, final int duration) {
        customSmoothScrollByWithDuration(x - getScrollX(), y - getScrollY(), duration);
    }

    public void customSmoothScrollByWithDuration(final int dx, final int dy, final int duration) {
        // The scroll starts from the current offset. Example: smoothScrollToWithDurationCompat(0,
        // 300, d) at scrollY 100 scrolls by dy = 200 over d ms.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's next offset and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 滚动监听
     */
    public interface OnScrollListener {

        /**
         * 滚动事件
         */
        void onScrolled();

        /**
         * 滚动已经停止
         */
        void onScrollSettled();
    }

}
