/*
 * A ListView that reports touches, flings and whether the user is dragging. onInterceptTouchEvent
 * passes screen coordinates of each intercepted event to a TouchCallBack. onTouchEvent feeds a
 * GestureDetector whose listener reports fling direction and sets touchMoving while scrolling. An
 * internal scroll listener clears touchMoving when scrolling goes idle and forwards every callback
 * to the listener given through setOnScrollListener.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import taurus.ListViewUtils;

/**
 * ListView的触摸事件、滑动事件的监听（包含Gesture）
 * 
 */
public class MotionTrackListView extends ListView {
    /**
     * Also created lazily in onTouchEvent if it is still null.
     */
    private GestureDetector gestureDetector;
    private TouchCallBack touchCallBack;
    private FlingCallBack flingCallBack;
    private OnScrollListener scrollListener;
    /**
     * Set by gesture scrolls; cleared when the list goes idle or stopScroll is called.
     */
    private boolean touchMoving = false;


    public MotionTrackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners(context);
    }


    public MotionTrackListView(Context context) {
        super(context);
        initListeners(context);
    }


    public MotionTrackListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners(context);
    }


    private void initListeners(Context context) {
        gestureDetector = new GestureDetector(context, new TrackGestureListener());

        // Installed on the superclass directly because this class's setOnScrollListener only
        // stores the outside listener; the internal one therefore stays attached and relays to it.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动
                if (scrollState == (OnScrollListener.SCROLL_STATE_IDLE)) {
                    touchMoving = false;
                }
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

            }
        });
    }


    /**
     * 添加一个透明的顶部padding（添加一个透明的headerView）
     * 
     * @param height
     */
    public void addDefaultHeader(int height) {
        // Adds an empty, transparent header whose height in pixels pushes the first item down.
        View v = new View(getContext());
        v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        this.addHeaderView(v);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchCallBack != null) {
            // Event coordinates are relative to this view; adding the view's on-screen position
            // turns them into screen coordinates. This runs for every intercepted event, not only
            // the first touch.
            int[] location = new int[2];
            this.getLocationOnScreen(location);
            touchCallBack.onTouch(location[0] + ev.getX(), location[1] + ev.getY());
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new TrackGestureListener());
        }
        // The detector's result is ignored, so the list's own touch handling is unchanged.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }


    /**
     * 设置外部滚动监听，由内部的滚动监听转发回调
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener instead of replacing the internal one.
        this.scrollListener = listener;
    }


    /**
     * 设置触点事件的处理方式（不带释放）
     * 
     * @param listener
     */
    public void setTouchCallBack(TouchCallBack listener) {
        this.touchCallBack = listener;
    }


    /**
     * 设置列表拖动事件的处理方式
     * 
     * @param flingCallBack
     */
    public void setFlingCallBack(FlingCallBack flingCallBack) {
        this.flingCallBack = flingCallBack;
    }


    /**
     * 停止当前滚动
     */
    public void stopScroll() {
        // touchMoving is cleared here because a forced stop may not pass through the idle
        // callback.
        ListViewUtils.stopScroll(this);
        touchMoving = false;
    }


    public boolean isTouchMoving() {
        return touchMoving;
    }

    public interface TouchCallBack {
        void onTouch(float x, float y);
    }

    public interface FlingCallBack {
        void onFlingUp();


        void onFlingDown();
    }

    /**
     * 手势监听器
     */
    class TrackGestureListener extends GestureDetector.SimpleOnGestureListener {
        private final int threshold = 10;


        /**
         * 上滑、下滑事件捕获
         *
         * @param e1
         * @param e2
         * @param velocityX
         * @param velocityY
         * @return
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (flingCallBack != null) {
                // Negative vertical velocity means the finger moved up the screen; zero counts as
                // a downward fling.
                if (velocityY < 0) {// bottom to top
                    flingCallBack.onFlingUp();
                } else {// top to bottom
                    flingCallBack.onFlingDown();
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }


        /**
         * 滑动事件捕获
         *
         * @param e1
         * @param e2
         * @param distanceX
         * @param distanceY
         * @return
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Any gesture scroll marks the list as being dragged until the idle state or
            // stopScroll resets the flag.
            touchMoving = true;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

}
