/*
 * Horizontal carousel RecyclerView that moves one item at a time under its own control. Fling is
 * disabled, and on finger-up onTouchEvent either reports a tap, turned into an index by indexAt,
 * or chooses a slide to the next, previous or current item. slideTo reads the target child's
 * screen position, computes the scroll that centres it on the display, then updates position and
 * notifies the change listener. smoothScrollToX waits until getScrollX reads the same on two
 * checks 50 ms apart before starting the animated scroll. Item width and swipe threshold are
 * measured in onDraw, so gestures before then see zero.
 */
package com.alibaba.taurus.todo.kit.view.unprocessview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import taurus.DensityUtil;
import taurus.ItemViewChangeListener;
import taurus.TodoLogger;

public class TodoUnProcessRecycleView extends RecyclerView {

    /**
     * Finger x at down and up in view coordinates; decisions use their difference, and indexAt
     * also uses upX.
     */
    private float downX = 0;
    private float upX = 0;

    /**
     * Width of item 0 in pixels, 0 until onDraw finds that child. indexAt and the POSITION branch
     * of slideTo compare against it or multiply by it.
     */
    private float itemWidth;
    private Context context;
    private ItemViewChangeListener onItemViewChangeListener;
    private ItemClickListener onItemClickListener;

    /**
     * -1 means no offset is recorded; smoothScrollToX resets it to -1 each time a scroll starts.
     */
    private int lastScrollX = -1;

    /**
     * Raw pixels, not dp: an up event within 20 px horizontally of the down event counts as a tap.
     */
    private float clickSlop = 20;

    /**
     * Index of the item treated as centred. It is public, so outside writes change where the next
     * slide starts from.
     */
    public int position = 0;

    // 区分切换到相邻条目与回到当前条目的滑动距离阈值
    private float swipeThreshold = 0;

    /**
     * An ease-out curve: with t shifted to t-1 the result is (t-1)^7+1, so 0 maps to 0, 1 maps to
     * 1, and 0.5 maps to about 0.992. Almost all of the motion happens early.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t * t * t + 1;
        }
    };

    public TodoUnProcessRecycleView(Context context) {
        super(context);
        this.context = context;
    }

    public TodoUnProcessRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (getAdapter() != null) {
            // Both values are taken once, from item 0's width, on the first draw that has item 0
            // laid out.
            // Integer division applies, so a 305 px item gives a threshold of 50.
            if (swipeThreshold == 0 && getAdapter().getItemCount() > 0 && getLayoutManager() != null) {
                View view = getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    swipeThreshold = view.getWidth() / 6;
                }
            }
            if (itemWidth == 0 && getAdapter().getItemCount() > 0 && getLayoutManager() != null && getLayoutManager() != null) {
                View view = getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    itemWidth = view.getWidth();
                }
            }
        }
    }

    /**
     * 禁止惯性滑动
     */
    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Returning false starts no fling, so movement stops at release and the snapping in
        // onTouchEvent decides where the list settles.
        return false;
    }

    /**
     * 触屏手势处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;

            case MotionEvent.ACTION_UP:
                upX = ev.getX();

                // The tap test runs first, so short moves never slide. indexAt can return -1, and
                // that value is passed to the listener as it is.
                if (Math.abs(downX - upX) < clickSlop) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(indexAt(upX));
                    }
                } else if (downX > upX && downX - upX > swipeThreshold && position < getAdapter().getItemCount() - 1) {
                    slideTo(ScrollType.RIGHT, 0);
                } else if (downX > upX && downX - upX < swipeThreshold && position < getAdapter().getItemCount() - 1) {
                    slideTo(ScrollType.CURRENT, 0);
                } else if (downX < upX && downX - upX < -swipeThreshold && position > 0) {
                    slideTo(ScrollType.LEFT, 0);
                } else if (downX < upX && downX - upX > -swipeThreshold && position > 0) {
                    slideTo(ScrollType.CURRENT, 0);
                }
                break;
        }
        // Every event, including those handled above, still reaches RecyclerView's own handling,
        // so dragging follows the finger.
        return super.onTouchEvent(ev);
    }

    /**
     * Turns a tap's x into an adapter index from position, the first attached child's adapter
     * position, itemWidth and a side margin. It returns -1 when x lands exactly on a margin
     * boundary.
     */
    private int indexAt(float x) {
        // 只有一个
        if (getAdapter().getItemCount() == 1) {
            return 0;
        }

        int firstChildPosition = ((LayoutParams) getChildAt(0).getLayoutParams()).getViewAdapterPosition();
        // The margin is (screen width - 24 dp - itemWidth) / 2 in float. For example, a 1080 px
        // screen at density 3 with an 808 px item gives (1080 - 72 - 808) / 2 = 100 px.
        float margen = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(context, 24) - itemWidth) / 2;
        if (firstChildPosition == 0 && position == 0) {
            // 当前停在第一个条目
            if (x > itemWidth) {
                return 1;
            }
            return 0;
        } else if (firstChildPosition == getAdapter().getItemCount() - 2) {
            // 第一个可见条目是倒数第二个
            if (x > margen * 2) {
                return getAdapter().getItemCount() - 1;
            }
            return getAdapter().getItemCount() - 2;
        } else if (x < margen) {
            // 点击了左侧条目
            return position - 1;
        } else if (x > margen + itemWidth) {
            // 点击了右侧条目
            return position + 1;
        } else if (x > margen && x < margen + itemWidth) {
            // 正中间一个
            return position;
        }
        return -1;
    }

    /**
     * Indexes past the end are clamped to the last item; negative indexes are not clamped.
     */
    public void movePosition(int index) {
        if (index >= getAdapter().getItemCount()) {
            index = getAdapter().getItemCount() - 1;
        }

        slideTo(ScrollType.POSITION, index);
    }

    public void setOnItemViewChangeListener(ItemViewChangeListener onItemViewChangeListener) {
        this.onItemViewChangeListener = onItemViewChangeListener;
    }

    /**
     * 滑动到指定位置
     *
     * @param type 指定左右或其他位置
     */
    private void slideTo(int type, int index) {
        // Targets are centred on the display width using screen coordinates from
        // getLocationOnScreen. The cast requires the context to be an Activity.
        int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        int[] location = new int[2];
        switch (type) {
            case ScrollType.LEFT:
                View view = getLayoutManager().findViewByPosition(position - 1);
                if (view == null) {
                    TodoLogger.logInfo(TodoUnProcessRecycleView.class.getSimpleName(), "position = " + position + ", direction is left. childView is null");
                    return;
                }
                view.getLocationOnScreen(location);
                // The distance that would centre the previous child. For example, a 1080 px
                // display and an 800 px child at x = -700 give (1080 - 800) / 2 + 700 = 840,
                // negated to scroll 840 px toward the start.
                int dx = (width - view.getWidth()) / 2 - location[0];
                smoothScrollToX(-dx);
                // Position and the listener are updated at once, before the delayed scroll begins,
                // and only when the neighbouring child was found.
                position = position - 1;
                if (onItemViewChangeListener != null) {
                    onItemViewChangeListener.onChanged(position);
                }
                break;
            case ScrollType.RIGHT:
                View Rview = getLayoutManager().findViewByPosition(position + 1);
                if (Rview == null) {
                    TodoLogger.logInfo(TodoUnProcessRecycleView.class.getSimpleName(), "position = " + position + ", direction is right. childView is null");
                    return;
                }
                Rview.getLocationOnScreen(location);
                // For example, a 1080 px display and an 800 px child at x = 900 give 900 - 140 =
                // 760 px of scroll toward the end.
                int dxx = location[0] - (width - Rview.getWidth()) / 2;
                smoothScrollToX(dxx);
                position = position + 1;
                if (onItemViewChangeListener != null) {
                    onItemViewChangeListener.onChanged(position);
                }
                break;
            case ScrollType.CURRENT:
                View cView = getLayoutManager().findViewByPosition(position);
                if (cView == null) {
                    TodoLogger.logInfo(TodoUnProcessRecycleView.class.getSimpleName(), "position = " + position + ", direction is current. childView is null");
                    return;
                }
                cView.getLocationOnScreen(location);
                // CURRENT re-centres without changing position or calling the listener.
                smoothScrollToX(location[0] - (width - cView.getWidth()) / 2);
                break;

            case ScrollType.POSITION:
                // Only the adjacent child is looked up, and the rest of the distance assumes each
                // item in between is itemWidth wide. For example, moving from 0 to 3 adds 2 *
                // itemWidth to the scroll that centres item 1.
                if (position < index) {
                    Rview = getLayoutManager().findViewByPosition(position + 1);
                    if (Rview == null) {
                        TodoLogger.logInfo(TodoUnProcessRecycleView.class.getSimpleName(), "position = " + position + ", direction is position. childView is null");
                        return;
                    }
                    Rview.getLocationOnScreen(location);
                    dxx = (int) (location[0] - (width - Rview.getWidth()) / 2 + (index - position - 1) * itemWidth);
                    position = index;
                    smoothScrollToX(dxx);
                    if (onItemViewChangeListener != null) {
                        onItemViewChangeListener.onChanged(position);
                    }
                } else if (position > index) {
                    view = getLayoutManager().findViewByPosition(position - 1);
                    if (view == null) {
                        TodoLogger.logInfo(TodoUnProcessRecycleView.class.getSimpleName(), "position = " + position + ", direction is position. childView is null");
                        return;
                    }
                    view.getLocationOnScreen(location);
                    dx = (int) ((width - view.getWidth()) / 2 - location[0] + (position - index - 1) * itemWidth);
                    position = index;
                    smoothScrollToX(-dx);
                    if (onItemViewChangeListener != null) {
                        onItemViewChangeListener.onChanged(position);
                    }
                }
                break;
        }
    }

    /**
     * Plain int constants that slideTo switches on.
     */
    private class ScrollType {
        static final int LEFT = 0;
        static final int RIGHT = 1;
        static final int CURRENT = 2;
        static final int POSITION = 3;
    }

    /**
     * Records the offset and returns true on the first check or when the offset has moved since
     * the last one. It returns false only when two consecutive checks see the same getScrollX.
     */
    private boolean getScrollViewScrollFlag() {
        int scrollX = getScrollX();
        if (lastScrollX == -1 || scrollX != lastScrollX) {
            lastScrollX = scrollX;
            return true;
        } else {
            return false;
        }
    }

    // 等待当前滚动停止后再平滑滚动指定距离
    private void smoothScrollToX(final int x) {
        // The first call always waits 50 ms because lastScrollX starts at -1. Each retry checks
        // again until the offset holds still, then scrolls and resets the marker for the next
        // request.
        if (getScrollViewScrollFlag()) {
            int DELAY_MILLIS = 50;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToX(x);
                }
            }, DELAY_MILLIS);
        } else {
            smoothScrollBy(x, 0, SCROLL_INTERPOLATOR);
            lastScrollX = -1;
        }
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface ItemClickListener {
        void onClick(int index);
    }

}
